package oracle.opatch.gi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * The session's output: the console, the log file and the steps file beside it.
 */
public class GILogger {

	private static File logFile;
	private static File stepsFile;

	/**
	 * Starts a session's log and steps files.
	 * @param log the log file; the steps file is the same path ending in .steps
	 */
	public static void init(File log) {
		logFile = log;
		stepsFile = new File(log.getPath().replaceFirst("\\.log$", "") + ".steps");
		log.getParentFile().mkdirs();
	}

	/** Writes to standard output and to the log. */
	public static void console(String s) {
		System.out.println(s);
		log(s);
	}

	/** Writes to standard output only. */
	public static void print(String s) {
		System.out.print(s);
	}

	/** Writes to standard error and to the log. */
	public static void error(String s) {
		System.err.println(s);
		log(s);
	}

	/** Writes to the log. */
	public static void log(String s) {
		append(logFile, s + "\n");
	}

	/** Writes to the log only, never to the console. */
	public static void logOnly(String s) {
		log(s);
	}

	/** Writes details to the log. */
	public static void debug(String s) {
		log(s);
	}

	/** Writes to the steps file. */
	public static void steps(String s) {
		append(stepsFile, s);
	}

	private static void append(File f, String s) {
		if (f == null) {
			return;
		}
		try {
			Files.writeString(f.toPath(), s, StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			System.err.println("Cannot write " + f + ": " + e.getMessage());
		}
	}
}
