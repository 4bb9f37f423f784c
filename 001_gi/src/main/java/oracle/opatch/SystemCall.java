package oracle.opatch;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.CompletableFuture;

/**
 * Runs command lines through the shell.
 */
public class SystemCall {

	/**
	 * Runs a command line as the user running the program.
	 * @param command the command line
	 * @return its exit code and output
	 * @throws IOException when the shell cannot be started
	 * @throws InterruptedException when the wait is interrupted
	 */
	public static ExecReturn process(String command) throws IOException, InterruptedException {
		return run(new String[]{"/bin/sh", "-c", command});
	}

	/**
	 * Runs a command line as an OS user; directly when that user runs the program.
	 * @param command the command line
	 * @param user the OS user
	 * @return its exit code and output
	 * @throws IOException when the shell cannot be started
	 * @throws InterruptedException when the wait is interrupted
	 */
	public static ExecReturn process(String command, String user)
			throws IOException, InterruptedException {
		if (user.equals(System.getProperty("user.name"))) {
			return process(command);
		}
		return run(new String[]{"su", "-s", "/bin/sh", "-c", command, user});
	}

	/**
	 * Asks the database home's srvctl whether the database's instance on the node runs.
	 * @param home the database home
	 * @param dbName the database name
	 * @param node the node name
	 * @return true when srvctl says the instance is running
	 */
	public static boolean isDBInstanceUp(String home, String dbName, String node) {
		try {
			ExecReturn er = process(home + "/bin/srvctl status instance -d " + dbName + " -n " + node);
			return er.isOK() && er.getNormalMessage().contains(" is running");
		} catch (Exception e) {
			return false;
		}
	}

	private static ExecReturn run(String[] cmd) throws IOException, InterruptedException {
		ExecReturn er = new ExecReturn(cmd);
		Process p = new ProcessBuilder(cmd).start();
		p.getOutputStream().close();
		// Standard error is read beside standard output so that neither pipe fills and blocks.
		CompletableFuture<String> err = CompletableFuture.supplyAsync(() -> read(p.getErrorStream()));
		er.normalMessage = read(p.getInputStream());
		er.returnCode = p.waitFor();
		er.errorMessage = err.join();
		return er;
	}

	private static String read(InputStream in) {
		try {
			return new String(in.readAllBytes(), Charset.defaultCharset());
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * What a command gave: its exit code, standard output and standard error.
	 */
	public static class ExecReturn {

		private final String[] command;
		private int returnCode = -1;
		private String normalMessage = "";
		private String errorMessage = "";

		/**
		 * @param command the command, not run yet
		 */
		public ExecReturn(String[] command) {
			this.command = command;
		}

		/**
		 * @return the exit code
		 */
		public int getReturnCode() {
			return returnCode;
		}

		/**
		 * @return the standard output
		 */
		public String getNormalMessage() {
			return normalMessage;
		}

		/**
		 * @return the standard error
		 */
		public String getErrorMessage() {
			return errorMessage;
		}

		/**
		 * @return whether the exit code is 0
		 */
		public boolean isOK() {
			return returnCode == 0;
		}
	}
}
