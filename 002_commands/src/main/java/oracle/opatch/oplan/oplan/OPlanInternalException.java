package oracle.opatch.oplan.oplan;

/**
 * A plan that cannot be turned into execution steps.
 */
public class OPlanInternalException extends RuntimeException {

    /**
     * Constructs the exception.
     * @param message what is wrong with the plan
     */
    public OPlanInternalException(String message) {
        super(message);
    }
}
