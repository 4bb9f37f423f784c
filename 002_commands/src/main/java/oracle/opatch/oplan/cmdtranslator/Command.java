package oracle.opatch.oplan.cmdtranslator;

import java.util.List;

import model.common.AbstractBaseTarget;
import oracle.opatch.oplan.exec.api.ExecutionStep;
import oracle.opatch.oplan.graphlib.ConfigGraph;
import oracle.opatch.system.automation.jaxb.ActionType;

/**
 * A command made from one automation action; it gives that action's execution steps.
 */
public abstract class Command {

    protected ActionType automationAction;

    /**
     * Constructs the command.
     * @param automationAction the action it is made from
     */
    public Command(ActionType automationAction) {
        this.automationAction = automationAction;
    }

    /**
     * Builds the action's execution steps.
     * @param g the plan's graph
     * @param actsOnlyOnTargets the targets the action applies to
     * @return the steps, in the order they run
     */
    public abstract List<ExecutionStep> generateExecutionSteps(
        ConfigGraph g, List<? extends AbstractBaseTarget> actsOnlyOnTargets);

    /**
     * @param g the plan's graph
     * @return the targets the action applies to
     */
    protected abstract List<? extends AbstractBaseTarget> getApplicableTargets(ConfigGraph g);
}
