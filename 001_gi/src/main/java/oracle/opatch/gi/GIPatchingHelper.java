package oracle.opatch.gi;

/**
 * Helpers for the session's commands.
 */
public class GIPatchingHelper {

	/**
	 * @param command a command line
	 * @return the line run by bash, quoted so that the shell it is handed to keeps it whole
	 */
	public static String formatBashCommand(String command) {
		return "/bin/bash -c '" + command.replace("'", "'\\''") + "'";
	}
}
