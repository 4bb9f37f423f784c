package oracle.opatch.gi;

import java.util.Comparator;

import model.common.OracleHome;

/**
 * Checks made before patching.
 */
public class GIPatchingPrereq {

	/**
	 * Orders homes by path.
	 */
	public static class HomeComparator implements Comparator<OracleHome> {

		@Override
		public int compare(OracleHome a, OracleHome b) {
			return a.getPath().compareTo(b.getPath());
		}
	}
}
