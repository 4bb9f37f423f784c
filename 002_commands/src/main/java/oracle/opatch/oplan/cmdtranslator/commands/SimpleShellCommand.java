package oracle.opatch.oplan.cmdtranslator.commands;

import java.util.ArrayList;
import java.util.List;

import model.common.AbstractBaseTarget;
import model.common.Host;
import model.common.OracleHome;

import oracle.opatch.oplan.cmdtranslator.Command;
import oracle.opatch.oplan.cmdtranslator.CommandContext;
import oracle.opatch.oplan.engine.ContextPopulator;
import oracle.opatch.oplan.exec.api.ExecutionStep;
import oracle.opatch.oplan.exec.api.User;
import oracle.opatch.oplan.graphlib.ConfigGraph;
import oracle.opatch.oplan.oplan.VariableResolver;
import oracle.opatch.system.automation.jaxb.ActionType;

/**
 * A command made of plain shell lines: one step for each applicable home, holding the lines
 * that {@link #getShellCommands} gives for that home.
 */
public abstract class SimpleShellCommand extends Command {

    /**
     * Constructs the class.
     * @param automationAction patch action
     */
    public SimpleShellCommand(ActionType automationAction) {
        super(automationAction);
    }

    /**
     * @param context the context of one home
     * @return the shell lines to run for that home
     */
    public abstract List<String> getShellCommands(CommandContext context);

    /**
     * One step for each home that gives lines, on that home's host, run as the action's user
     * resolved in the home's context.
     * @param g ConfigGraph
     * @param actsOnlyOnTargets the homes to build steps for
     * @return List
     */
    public List<ExecutionStep> generateExecutionSteps(
        ConfigGraph g, List<? extends AbstractBaseTarget> actsOnlyOnTargets) {
        List<ExecutionStep> steps = new ArrayList<ExecutionStep>();
        for (AbstractBaseTarget target : actsOnlyOnTargets) {
            CommandContext context = ContextPopulator.populateContext(g, (OracleHome) target);
            List<String> lines = getShellCommands(context);
            if (lines.isEmpty()) {
                continue;
            }
            ExecutionStep step = new ExecutionStep(automationAction);
            step.setStepProperties(context);
            step.setHost(context.getFirstTarget(Host.class));
            for (String line : lines) {
                step.getCommand().add(new ExecutionStep.Command(line));
            }
            User user = new User();
            user.setValue(VariableResolver.replaceContextProperties(
                automationAction.getRunAs(), context));
            step.setUser(user);
            steps.add(step);
        }
        return steps;
    }

    /**
     * @param g ConfigGraph
     * @return the homes of the action's stripe
     */
    protected List<? extends AbstractBaseTarget> getApplicableTargets(ConfigGraph g) {
        return g.getTargets(OracleHome.class, automationAction.getStripe());
    }
}
