package oracle.opatch.oplan.oplan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import oracle.opatch.oplan.exec.api.ExecutionStep;
import oracle.opatch.oplan.graphlib.ConfigGraph;
import oracle.opatch.system.automation.jaxb.ActionType;
import oracle.opatch.system.automation.jaxb.OpatchAction;

/**
 * The plan file: its configuration graph, its patches, its named properties, the local instance
 * name of each database, and the automation: an ordered list of actions and ready steps.
 */
@XmlRootElement(name = "plan")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ActionType.class, ExecutionStep.class})
public class OPlanEnv {

    private ConfigGraph graph = new ConfigGraph();
    @XmlElement(name = "patches")
    private PatchesBag patchesBag = new PatchesBag();
    @XmlElement(name = "property")
    private List<OpatchAction.Parameter> properties = new ArrayList<OpatchAction.Parameter>();
    @XmlElement(name = "instance")
    private List<OpatchAction.Parameter> instances = new ArrayList<OpatchAction.Parameter>();
    // Actions and ready steps keep the order they have in the file.
    @XmlAnyElement(lax = true)
    private List<Object> automation = new ArrayList<Object>();

    /**
     * @return the plan's targets and their connections
     */
    public ConfigGraph getGraph() {
        return graph;
    }

    /**
     * @return the plan's patches
     */
    public PatchesBag getPatchesBag() {
        return patchesBag;
    }

    /**
     * @return the plan's named properties, by name
     */
    public Map<String, String> getProperties() {
        return toMap(properties);
    }

    /**
     * @return the local instance name of each database, by database name
     */
    public Map<String, String> getInstances() {
        return toMap(instances);
    }

    /**
     * @return the automation actions and ready execution steps, in plan order
     */
    public List<Object> getAutomation() {
        return automation;
    }

    private static Map<String, String> toMap(List<OpatchAction.Parameter> params) {
        Map<String, String> map = new HashMap<String, String>();
        for (OpatchAction.Parameter p : params) {
            map.put(p.getName(), p.getValue());
        }
        return map;
    }
}
