package oracle.opatch.gi;

/**
 * A command of the session failed.
 */
public class CommandFailureException extends Exception {

	/**
	 * @param message what failed
	 */
	public CommandFailureException(String message) {
		super(message);
	}
}
