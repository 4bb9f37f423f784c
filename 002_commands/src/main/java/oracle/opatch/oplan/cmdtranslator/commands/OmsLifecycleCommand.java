package oracle.opatch.oplan.cmdtranslator.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.common.AbstractBaseTarget;
import model.common.Host;
import model.common.OracleHome;
import model.oms.OMS;

import oracle.opatch.oplan.cmdtranslator.Command;
import oracle.opatch.oplan.cmdtranslator.CommandBuilder;
import oracle.opatch.oplan.cmdtranslator.CommandContext;
import oracle.opatch.oplan.engine.ContextPopulator;
import oracle.opatch.oplan.exec.api.ExecutionStep;
import oracle.opatch.oplan.exec.api.User;
import oracle.opatch.oplan.graphlib.ConfigGraph;
import oracle.opatch.oplan.oplan.VariableResolver;
import oracle.opatch.system.automation.jaxb.ActionType;
import oracle.opatch.system.automation.jaxb.OmsLifecycleAction;
import oracle.opatch.system.automation.jaxb.Strategy;

/**
 * Class to handle omsLifecycle actions.
 */
public class OmsLifecycleCommand extends Command {

    /**
     * Constructs the class.
     * @param automationAction patch action
     */
    public OmsLifecycleCommand(ActionType automationAction) {
        super(automationAction);
    }

    /**
     * Builder for this command.
     */
    public static class Builder implements CommandBuilder {

        /**
         * Function to return the command.
         * @param a Action Type
         * @param s Strategy
         * @return Command
         */
        @Override
        public Command getCommand(ActionType a, Strategy s) {

            // Null means this builder does not handle the action.
            if (!(a instanceof OmsLifecycleAction)) {
                return null;
            }
            return new OmsLifecycleCommand(a);
        }
    }

    /**
     * Function to generate omsLifecycle step.
     * @param g ConfigGraph
     * @param actsOnlyOnTargets List
     * @return List
     */
    public List<ExecutionStep> generateExecutionSteps(
        ConfigGraph g, List<? extends AbstractBaseTarget> actsOnlyOnTargets) {

        /* Init the lifecycle execution steps */
        List<ExecutionStep> steps = new ArrayList<ExecutionStep>();

        /* Get the automation properties */
        OmsLifecycleAction lifecycleAction = (OmsLifecycleAction) automationAction;
        // The action type goes straight into the command. With a Unix separator, type "stop" on
        // home /u01/oms gives "/u01/oms/bin/emctl stop oms".
        String type = lifecycleAction.getType();

        /* Construct commands for each target OMS in the topology */
        for (AbstractBaseTarget target : g.getVertices()) {
            // Every OMS in the graph gets its own step, not just a local one. With no OMS the
            // result is an empty list.
            if (!(target instanceof OMS)) {
                continue;
            }

            /* Create the execution step */
            OracleHome oh = (OracleHome) g.getConnectedTargets(target,
                OracleHome.class).get(0);
            // Only the first home connected to the OMS and the first host of that home are used.
            Host host =
                    (Host) g.getConnectedTargets(oh, Host.class).get(0);

            // Each step's context comes from its own home, so the run-as user is resolved
            // separately for each OMS.
            CommandContext context = ContextPopulator.populateContext(g, oh);
            ExecutionStep step =
                new ExecutionStep(automationAction);
            step.setStepProperties(context);
            step.setHost(host);

            /* Create the command to be executed */
            String command  = oh.getPath() + File.separator + "bin"
                + File.separator + "emctl " + type + " oms";
            step.getCommand().add(new ExecutionStep.Command(command));

            /* Get the user as which to run the command */
            String auto_user = automationAction.getRunAs();
            String resolved_user =
                VariableResolver.replaceContextProperties(auto_user, context);
            User user = new User();
            user.setValue(resolved_user);
            step.setUser(user);
            // Steps follow the iteration order of the graph's vertices.
            steps.add(step);
        }
        return steps;
    }

    /**
     * Function to return the list of applicable targets.
     * @param g ConfigGraph
     * @return list of targets
     */
    protected List<? extends AbstractBaseTarget>
        getApplicableTargets(ConfigGraph g) {
        // Applicable targets are all homes in the action's stripe, not only those attached to an
        // OMS.
        return g.getTargets(OracleHome.class, automationAction.getStripe());
    }
}
