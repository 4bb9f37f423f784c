package oracle.opatch.oplan.cmdtranslator.commands;

import java.io.File;
import java.net.InetAddress;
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
import oracle.opatch.system.automation.jaxb.RcuRollback;
import oracle.opatch.system.automation.jaxb.Strategy;

/**
 * Class to handle rcuRollback actions.
 */
public class OmsRcuRollbackCommand extends Command {

    /**
     * Constructs the class.
     * @param automationAction RCU rollback action
     */
    public OmsRcuRollbackCommand(ActionType automationAction) {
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
            if (!(a instanceof RcuRollback)) {
                return null;
            }
            return new OmsRcuRollbackCommand(a);
        }
    }

    /**
     * Function to check if hostname is local.
     * @param host hostname
     * @return boolean
     */
    private boolean isLocalHost(String host) {
        try {
            // A missing or empty listen address counts as local.
            if (host == null || host.equals("")) {
                return true;
            }

            // InetAddress.equals compares IP addresses only, so a loopback listen address matches
            // only if getLocalHost returns that same address.
            InetAddress local  = InetAddress.getLocalHost();
            InetAddress other  = InetAddress.getByName(host);

            return local.equals(other);
        } catch (Exception e) {}
        // Any lookup failure, such as an unknown host name, counts as not local.
        return false;
    }

    /**
     * Function to generate rcuRollback step.
     * @param g ConfigGraph
     * @param actsOnlyOnTargets List
     * @return List
     */
    public List<ExecutionStep> generateExecutionSteps(
        ConfigGraph g, List<? extends AbstractBaseTarget> actsOnlyOnTargets) {

        /* List containing RCU rollback steps */
        List<ExecutionStep> steps = new ArrayList<ExecutionStep>();

        /* Get the automation properties */
        RcuRollback rcuRollbackAction = (RcuRollback) automationAction;
        String rcuReference = rcuRollbackAction.getRcuReference();
        // Placeholders are resolved here, so the check on pluginHome below sees the resolved
        // value.
        rcuReference = VariableResolver.replaceGlobalGCContextProperties(rcuReference);
        String pluginHome = rcuRollbackAction.getPluginHome();
        pluginHome = VariableResolver.replaceGlobalGCContextProperties(pluginHome);

        /*
         * Get the local OMS.
         */
        AbstractBaseTarget target = null;
        // Picks the first OMS whose listen address is local. If none is local, the last OMS
        // visited is used. With no OMS at all, target stays null.
        for (AbstractBaseTarget omsTarget : g.getVertices()) {
            if (!(omsTarget instanceof OMS)) {
                continue;
            }
            OMS oms = (OMS) omsTarget;
            target = omsTarget;
            String listenAddress = oms.getEMplatform().getWLServer()
                         .getListenAddress();
            if (isLocalHost(listenAddress))
            {
                break;
            }
        }

        /* Create the execution step */
        OracleHome oh = (OracleHome) g.getConnectedTargets(target,
            OracleHome.class).get(0);
        // Only the first home connected to the OMS and the first host of that home are used.
        Host host =
                (Host) g.getConnectedTargets(oh, Host.class).get(0);
        // The run-as user below is resolved against this home's context.
        CommandContext context = ContextPopulator.populateContext(g, oh);
        ExecutionStep step =
            new ExecutionStep(automationAction);
        step.setStepProperties(context);
        step.setHost(host);

        /* Create the command to be executed */
        String command  = oh.getPath() + File.separator + "bin" + File.separator
            + "emctl applypatch repos -patchHome " + rcuReference;
        // A null or empty pluginHome, after resolution, leaves -pluginHome off, while -patchHome
        // is always present.
        if ( (null != pluginHome) && (!pluginHome.equals("")) ) {
            command = command + " -pluginHome " + pluginHome;
        }
        step.getCommand().add(new ExecutionStep.Command(command));

        /* Get the user as which to run the command */
        String auto_user = automationAction.getRunAs();
        String resolved_user =
            VariableResolver.replaceContextProperties(auto_user, context);
        User user = new User();
        user.setValue(resolved_user);
        step.setUser(user);
        // Exactly one step is produced, for the chosen OMS only.
        steps.add(step);

        return steps;
    }

    /**
     * Function to return the list of applicable targets.
     * @param g ConfigGraph
     * @return list of targets
     */
    protected List<? extends AbstractBaseTarget>
        getApplicableTargets(ConfigGraph g) {
        // Applicable targets are all homes in the action's stripe, while the step runs on the home
        // of the chosen OMS.
        return g.getTargets(OracleHome.class, automationAction.getStripe());
    }
}
