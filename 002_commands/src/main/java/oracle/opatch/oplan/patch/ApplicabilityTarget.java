package oracle.opatch.oplan.patch;

/**
 * What a patch applies to.
 */
public class ApplicabilityTarget {

    /**
     * The home types a patch can target; each constant is named exactly as the home type.
     */
    public enum OPlanRecognizedApplicabilityTarget {
        crs, rac, core
    }
}
