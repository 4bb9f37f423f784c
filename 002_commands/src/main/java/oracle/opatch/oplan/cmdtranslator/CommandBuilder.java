package oracle.opatch.oplan.cmdtranslator;

import oracle.opatch.system.automation.jaxb.ActionType;
import oracle.opatch.system.automation.jaxb.Strategy;

/**
 * Makes a command from the actions it handles.
 * @param <T> the kind of command made
 */
public interface CommandBuilder<T extends Command> {

    /**
     * @param a an automation action
     * @param s the patching strategy
     * @return the action's command, or null when this builder does not handle the action
     */
    T getCommand(ActionType a, Strategy s);
}
