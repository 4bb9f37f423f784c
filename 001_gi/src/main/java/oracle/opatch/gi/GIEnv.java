package oracle.opatch.gi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.common.OracleHome;
import oracle.opatch.SystemCall;
import oracle.opatch.oplan.cmdtranslator.CommandUtils;

/**
 * The platform, and which of the session's patches each session home holds, as its opatch
 * listed them at session start.
 */
public class GIEnv {

	private static final Pattern PATCH_ID = Pattern.compile("^(\\d+);", Pattern.MULTILINE);

	private static HashMap<OracleHome, ArrayList<String>> missing =
		new HashMap<OracleHome, ArrayList<String>>();
	private static boolean crsPatched = false;

	/**
	 * @return whether this runs on AIX
	 */
	public static boolean isAIXPlatform() {
		return System.getProperty("os.name").toUpperCase().contains("AIX");
	}

	/**
	 * Asks each session home's opatch which patches it holds.
	 * @param info the session
	 * @throws Exception when opatch cannot be run
	 */
	public static void init(GIPatchingSessionInfo info) throws Exception {
		missing = new HashMap<OracleHome, ArrayList<String>>();
		crsPatched = true;
		List<OracleHome> homes = new ArrayList<OracleHome>(info.getSessionCrsHomes());
		homes.addAll(info.getSessionRacHomes());
		for (OracleHome oh : homes) {
			String out = SystemCall.process(CommandUtils.getOPatchPath(oh) + " lspatches -oh "
				+ oh.getPath(), oh.getOwner()).getNormalMessage();
			List<String> installed = new ArrayList<String>();
			Matcher m = PATCH_ID.matcher(out);
			while (m.find()) {
				installed.add(m.group(1));
			}
			boolean crs = oh.getHomeType().equals("crs");
			boolean rollback = info.op == GIPatching.GIPatchingOperation.ROLLBACK;
			List<String> wanted = crs ? info.getCRSPatchList() : info.getRACPatchList();
			ArrayList<String> lacks = new ArrayList<String>(wanted);
			lacks.removeAll(installed);
			// An apply is done once the grid home holds every CRS patch, a rollback once it holds none.
			if (crs && oh.getPath().equals(info.GRID_HOME)
					&& (rollback ? lacks.size() < wanted.size() : !lacks.isEmpty())) {
				crsPatched = false;
			}
			// Only a rollback skips what a home lacks.
			if (rollback && !lacks.isEmpty()) {
				missing.put(oh, lacks);
			}
		}
	}

	/**
	 * @return for each home that lacks any on rollback, the session's patch ids it lacks
	 */
	public static HashMap<OracleHome, ArrayList<String>> getMissPatchesForHome() {
		return missing;
	}

	/**
	 * @return whether the grid home is already as the session leaves it: on apply it holds every
	 *         CRS patch, on rollback none of them
	 */
	public static boolean isCrsPatchesPatched() {
		return crsPatched;
	}
}
