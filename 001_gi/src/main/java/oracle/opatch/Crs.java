package oracle.opatch;

/**
 * The clusterware stack of the grid home, as its bin/crsctl reports it.
 */
public class Crs {

	/**
	 * The kinds of stack: a cluster, a single-instance high availability stack, or none.
	 */
	public enum CrsType {
		CRS, SIHA, NONE
	}

	private final String gridHome;

	private Crs(String gridHome) {
		this.gridHome = gridHome;
	}

	/**
	 * @param gridHome the grid home, or null when the session has none
	 * @return the stack of that home
	 */
	public static Crs getInstance(String gridHome) {
		return new Crs(gridHome);
	}

	/**
	 * @return the stack's type; NONE with no grid home or when crsctl does not tell
	 */
	public CrsType getCrsType() {
		if (gridHome == null) {
			return CrsType.NONE;
		}
		try {
			SystemCall.ExecReturn er = SystemCall.process(gridHome + "/bin/crsctl query type");
			return er.isOK() ? CrsType.valueOf(er.getNormalMessage().trim()) : CrsType.NONE;
		} catch (Exception e) {
			return CrsType.NONE;
		}
	}

	/**
	 * @param path a home's path
	 * @return the stack's type for the grid home, NONE for any other home
	 */
	public CrsType getCrsTypeOfHome(String path) {
		return path.equals(gridHome) ? getCrsType() : CrsType.NONE;
	}

	/**
	 * @return whether the stack is running; false with no grid home
	 * @throws IllegalAccessException when crsctl cannot be asked
	 */
	public boolean isStackRunning() throws IllegalAccessException {
		if (gridHome == null) {
			return false;
		}
		try {
			return SystemCall.process(gridHome + "/bin/crsctl check crs").isOK();
		} catch (Exception e) {
			throw new IllegalAccessException(e.getMessage());
		}
	}
}
