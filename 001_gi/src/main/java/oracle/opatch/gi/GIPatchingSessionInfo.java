package oracle.opatch.gi;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.common.AbstractBaseTarget;
import model.common.OracleHome;
import model.patchmodel.GenericPatch;
import oracle.opatch.PatchObject;
import oracle.opatch.oplan.oplan.OPlanEnv;
import oracle.opatch.oplan.patch.ApplicabilityTarget.OPlanRecognizedApplicabilityTarget;

/**
 * What a patching session works on: its options, its CRS and RAC homes and patches, and the
 * local instance names of its databases.
 */
public class GIPatchingSessionInfo {

	public boolean ANALYZE, INVPTR_GIVEN, GENERIC_OPATCH, NONROLLING, NO_RESTART;
	public String GRID_HOME, OCM_RSP, INVPTRLOC, NODE_NAME;
	public GIPatching.GIPatchingOperation op;

	private final ArrayList<OracleHome> crsHomes = new ArrayList<OracleHome>();
	private final ArrayList<OracleHome> racHomes = new ArrayList<OracleHome>();
	private final List<PatchObject> crsPatches;
	private final List<PatchObject> racPatches;
	private final Map<String, String> instances;

	/**
	 * Takes the homes and patches of type crs and rac, and the instance names, from the plan.
	 * The grid home is the plan's home of type crs.
	 * @param env the plan
	 * @throws FileNotFoundException when a patch directory cannot be read
	 */
	public GIPatchingSessionInfo(OPlanEnv env) throws FileNotFoundException {
		for (AbstractBaseTarget t : env.getGraph().getVertices()) {
			if (t instanceof OracleHome && ((OracleHome) t).getHomeType().equals("crs")) {
				crsHomes.add((OracleHome) t);
				GRID_HOME = ((OracleHome) t).getPath();
			} else if (t instanceof OracleHome && ((OracleHome) t).getHomeType().equals("rac")) {
				racHomes.add((OracleHome) t);
			}
		}
		crsPatches = patches(env, OPlanRecognizedApplicabilityTarget.crs);
		racPatches = patches(env, OPlanRecognizedApplicabilityTarget.rac);
		instances = env.getInstances();
	}

	private static List<PatchObject> patches(OPlanEnv env, OPlanRecognizedApplicabilityTarget type)
			throws FileNotFoundException {
		List<PatchObject> result = new ArrayList<PatchObject>();
		for (GenericPatch p : env.getPatchesBag().getPatchesForTargetType(type)) {
			result.add(new PatchObject(p.getPatchLocation()));
		}
		return result;
	}

	private static List<String> ids(List<PatchObject> patches) {
		List<String> ids = new ArrayList<String>();
		for (PatchObject p : patches) {
			ids.add(p.getPatchID());
		}
		return ids;
	}

	/** @return the ids of the CRS patches */
	public List<String> getCRSPatchList() {
		return ids(crsPatches);
	}

	/** @return the ids of the RAC patches */
	public List<String> getRACPatchList() {
		return ids(racPatches);
	}

	/** @return the CRS patches */
	public List<PatchObject> getCRSPatches() {
		return crsPatches;
	}

	/** @return the RAC patches */
	public List<PatchObject> getRACPatches() {
		return racPatches;
	}

	/** @return the session's CRS homes */
	public ArrayList<OracleHome> getSessionCrsHomes() {
		return crsHomes;
	}

	/** @return the session's RAC homes */
	public ArrayList<OracleHome> getSessionRacHomes() {
		return racHomes;
	}

	/**
	 * @param dbName a database name
	 * @return the name of its instance on this node, or null when the plan does not give one
	 */
	public String getInstNameOnLocalByDbName(String dbName) {
		return instances.get(dbName);
	}
}
