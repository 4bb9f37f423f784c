package oracle.opatch.oplan.cmdtranslator;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import model.common.OracleHome;
import model.patchmodel.GenericPatch;

/**
 * Helpers the command builders share.
 */
public class CommandUtils {

    /**
     * @param patches patches, or null
     * @return a copy sorted by patch id, or null for null
     */
    public static List<GenericPatch> sortPatchesById(List<GenericPatch> patches) {
        if (patches == null) {
            return null;
        }
        List<GenericPatch> sorted = new ArrayList<GenericPatch>(patches);
        sorted.sort(Comparator.comparing(GenericPatch::getPatchID));
        return sorted;
    }

    /**
     * @param oh a home
     * @return " -invPtrLoc <home>/oraInst.loc" when the home has that file, else ""
     */
    public static String getInvPtrOption(OracleHome oh) {
        File invPtr = new File(oh.getPath(), "oraInst.loc");
        return invPtr.exists() ? " -invPtrLoc " + invPtr.getPath() : "";
    }

    /**
     * @param oh a home
     * @return the path of the home's opatch
     */
    public static String getOPatchPath(OracleHome oh) {
        return oh.getPath() + File.separator + "OPatch" + File.separator + "opatch";
    }
}
