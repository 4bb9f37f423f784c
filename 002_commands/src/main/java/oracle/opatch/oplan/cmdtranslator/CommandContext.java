package oracle.opatch.oplan.cmdtranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.common.AbstractBaseTarget;

/**
 * What a command is built in: its targets and the named values its tokens resolve to.
 */
public class CommandContext {

    private final List<AbstractBaseTarget> targets = new ArrayList<AbstractBaseTarget>();
    private final Map<String, String> properties = new HashMap<String, String>();

    /**
     * @param type the kind of target wanted
     * @return the first target of that kind, or null
     */
    public <T> T getFirstTarget(Class<T> type) {
        for (AbstractBaseTarget t : targets) {
            if (type.isInstance(t)) {
                return type.cast(t);
            }
        }
        return null;
    }

    /**
     * @return the live list of targets
     */
    public List<AbstractBaseTarget> getTargets() {
        return targets;
    }

    /**
     * @return the live map of named values
     */
    public Map<String, String> getProperties() {
        return properties;
    }
}
