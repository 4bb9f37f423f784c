package oracle.opatch.oplan.engine;

import model.common.Host;
import model.common.OracleHome;
import oracle.opatch.oplan.cmdtranslator.CommandContext;
import oracle.opatch.oplan.graphlib.ConfigGraph;

/**
 * Makes the context that a home's commands are built and resolved in.
 */
public class ContextPopulator {

    /**
     * Makes a context whose targets are the home and its host, and whose properties are the
     * home's values: ORACLE_HOME, HOME_TYPE, OWNER and HOST.
     * @param g the plan's graph
     * @param oh a home of the graph
     * @return the home's context
     */
    public static CommandContext populateContext(ConfigGraph g, OracleHome oh) {
        CommandContext context = new CommandContext();
        context.getTargets().add(oh);
        context.getTargets().addAll(g.getConnectedTargets(oh, Host.class));
        context.getProperties().put("ORACLE_HOME", oh.getPath());
        context.getProperties().put("HOME_TYPE", oh.getHomeType());
        context.getProperties().put("OWNER", oh.getOwner());
        context.getProperties().put("HOST", oh.getHost());
        return context;
    }
}
