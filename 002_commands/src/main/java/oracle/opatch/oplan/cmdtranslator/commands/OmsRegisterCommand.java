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
import oracle.opatch.system.automation.jaxb.OmsRegister;
import oracle.opatch.system.automation.jaxb.Strategy;

/**
 * Class to handle omsRegister actions.
 */
public class OmsRegisterCommand extends Command {

    /**
     * Constructs the class.
     * @param automationAction patch action
     */
    public OmsRegisterCommand(ActionType automationAction) {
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
            if (!(a instanceof OmsRegister)) {
                return null;
            }
            return new OmsRegisterCommand(a);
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

            InetAddress local  = InetAddress.getLocalHost();
            InetAddress other  = InetAddress.getByName(host);

            return local.equals(other);
        } catch (Exception e) {}
        // Any lookup failure, such as an unknown host name, counts as not local.
        return false;
    }

    /**
     * Function to generate omsRegister step.
     * @param g ConfigGraph
     * @param actsOnlyOnTargets List
     * @return List
     */
    public List<ExecutionStep> generateExecutionSteps(
        ConfigGraph g, List<? extends AbstractBaseTarget> actsOnlyOnTargets) {

        /* OMS register execution steps */
        List<ExecutionStep> steps = new ArrayList<ExecutionStep>();

        /* Get the automation properties */
        OmsRegister registerAction = (OmsRegister) automationAction;
        String homeType = registerAction.getStripe().getHomeType();
        String register = registerAction.getRegister();
        // Placeholders are resolved before the emptiness checks below, so a value that resolves to
        // empty is left off the command.
        register = VariableResolver.replaceGlobalGCContextProperties(register);
        String registerList = registerAction.getRegisterList();
        registerList = VariableResolver.replaceGlobalGCContextProperties(registerList);
        String service = registerAction.getService();
        String pluginID = registerAction.getPluginId();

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
        Host host = (Host) g.getConnectedTargets(oh, Host.class).get(0);
        // The context comes from the chosen home, so the run-as user below is resolved with that
        // home's properties.
        CommandContext context = ContextPopulator.populateContext(g, oh);
        ExecutionStep step = new ExecutionStep(automationAction);
        step.setStepProperties(context);
        step.setHost(host);

        /* Create the command to be executed */
        String command  = oh.getPath() + File.separator + "bin" + File.separator
            + "emctl register oms metadata -service " + service;
        // -file and -file_list are independent, and both are added when both are set.
        if ( (null != register) && (!register.equals("")) ) {
            command = command + " -file " + register;
        }
        if ( (null != registerList) && (!registerList.equals("")) ) {
            command = command + " -file_list " + registerList;
        }

        // Only the exact value "core" adds -core. Every other home type gets -pluginId instead.
        if ( homeType.equals("core") ) {
            command = command + " -core";
        } else {
            command = command + " -pluginId " + pluginID;
        }

        // The password stays as the literal %EM_REPOS_PASSWORD% token, because this class never
        // substitutes it.
        command = command + " -sysman_pwd %EM_REPOS_PASSWORD%";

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
