package oracle.opatch.opatchckp;

/**
 * A checkpoint of the session.
 */
public class OPatchCheckPoint {

	/**
	 * Where a command stands.
	 */
	public enum StateStatus {
		START, SUCCESS, FAIL
	}
}
