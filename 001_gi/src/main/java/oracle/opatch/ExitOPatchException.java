package oracle.opatch;

/**
 * Ends the session at once, as when the user chooses to stop at a prompt.
 */
public class ExitOPatchException extends RuntimeException {

	/**
	 * @param message why the session ends
	 */
	public ExitOPatchException(String message) {
		super(message);
	}
}
