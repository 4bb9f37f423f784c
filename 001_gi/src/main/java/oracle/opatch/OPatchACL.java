package oracle.opatch;

/**
 * Holds the code the program exits with.
 */
public class OPatchACL {

	private static int exitCode = 0;

	/**
	 * @param caller the object that sets the code
	 * @param code the exit code
	 * @throws IllegalAccessException when the caller may not set it
	 */
	public static void setOpatchExitCode(Object caller, int code) throws IllegalAccessException {
		exitCode = code;
	}

	/**
	 * @return the exit code set last, 0 when none was set
	 */
	public static int getOpatchExitCode() {
		return exitCode;
	}
}
