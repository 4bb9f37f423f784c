/*
 * Turns each automation entry into steps, in file order. A ready step from the file gets a fresh
 * context built from the graph home whose path it names, plus that home's host, and is otherwise
 * kept as read. An action goes to the first builder in a fixed list that returns a command, and
 * that command's steps for its own applicable targets are appended. A single Strategy is passed to
 * every builder.
 */
package oracle.opatch.oplan.cmdtranslator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.common.AbstractBaseTarget;
import model.common.Host;
import model.common.OracleHome;
import oracle.opatch.oplan.cmdtranslator.commands.OPatchPrereqCommand;
import oracle.opatch.oplan.cmdtranslator.commands.OmsDeRegisterCommand;
import oracle.opatch.oplan.cmdtranslator.commands.OmsLifecycleCommand;
import oracle.opatch.oplan.cmdtranslator.commands.OmsRcuApplyCommand;
import oracle.opatch.oplan.cmdtranslator.commands.OmsRcuRollbackCommand;
import oracle.opatch.oplan.cmdtranslator.commands.OmsRegisterCommand;
import oracle.opatch.oplan.engine.ContextPopulator;
import oracle.opatch.oplan.exec.api.ExecutionStep;
import oracle.opatch.oplan.graphlib.ConfigGraph;
import oracle.opatch.oplan.oplan.OPlanEnv;
import oracle.opatch.oplan.oplan.OPlanInternalException;
import oracle.opatch.system.automation.jaxb.ActionType;
import oracle.opatch.system.automation.jaxb.Strategy;

/**
 * Turns a plan's automation into the ordered execution steps of a session.
 */
public class CommandTranslator {

    /**
     * Order matters: the first builder to return a command wins, so an earlier builder shadows any
     * later one that would take the same action.
     */
    private final List<CommandBuilder<?>> builders = Arrays.<CommandBuilder<?>>asList(
        new OPatchPrereqCommand.Builder(), new OmsLifecycleCommand.Builder(),
        new OmsRegisterCommand.Builder(), new OmsDeRegisterCommand.Builder(),
        new OmsRcuApplyCommand.Builder(), new OmsRcuRollbackCommand.Builder());

    /**
     * Goes down the plan's automation in order: a ready step is taken as it stands, on the home
     * it names; an action is given to the first builder that takes it.
     * @param env the plan
     * @return the steps, in plan order
     * @throws OPlanInternalException when no builder takes an action
     */
    public ArrayList<ExecutionStep> translate(OPlanEnv env) {
        ConfigGraph g = env.getGraph();
        Strategy strategy = new Strategy();
        ArrayList<ExecutionStep> steps = new ArrayList<ExecutionStep>();
        for (Object entry : env.getAutomation()) {
            if (entry instanceof ExecutionStep) {
                ExecutionStep step = (ExecutionStep) entry;
                // ContextPopulator needs the OracleHome vertex itself, so the path is looked up in
                // the graph first.
                CommandContext context = ContextPopulator.populateContext(g, findHome(g, step.getHomePath()));
                step.setStepProperties(context);
                // The context's Host is the one the graph builds for the home's host name.
                step.setHost(context.getFirstTarget(Host.class));
                steps.add(step);
                // This skips the cast below, which only holds for actions.
                continue;
            }
            // Any entry that is not a step is taken to be an action, so any other type fails this
            // cast.
            ActionType action = (ActionType) entry;
            Command command = null;
            for (CommandBuilder<?> builder : builders) {
                command = builder.getCommand(action, strategy);
                if (command != null) {
                    break;
                }
            }
            if (command == null) {
                throw new OPlanInternalException("No command builder takes the "
                    + action.getClass().getSimpleName() + " action of type " + action.getType());
            }
            steps.addAll(command.generateExecutionSteps(g, command.getApplicableTargets(g)));
        }
        return steps;
    }

    private static OracleHome findHome(ConfigGraph g, String path) {
        for (AbstractBaseTarget t : g.getVertices()) {
            // Paths must match exactly, so "/u01/db" and "/u01/db/" count as different homes; the
            // first match is used.
            if (t instanceof OracleHome && ((OracleHome) t).getPath().equals(path)) {
                return (OracleHome) t;
            }
        }
        throw new OPlanInternalException("A step names the home " + path + ", which the plan lacks");
    }
}
