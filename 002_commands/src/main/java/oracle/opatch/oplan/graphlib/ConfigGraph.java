package oracle.opatch.oplan.graphlib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import model.common.AbstractBaseTarget;
import model.common.Host;
import model.common.OracleHome;
import model.oms.OMS;
import oracle.opatch.system.automation.jaxb.Stripe;

/**
 * The plan's targets: its homes, their hosts and each OMS. An OMS is connected to the home it is
 * installed in, and a home to its host.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigGraph {

    @XmlElement(name = "home")
    private List<OracleHome> homes = new ArrayList<OracleHome>();
    @XmlElement(name = "oms")
    private List<OMS> omsList = new ArrayList<OMS>();
    // Made from the homes' host names on first use, so each name gives one Host.
    @XmlTransient
    private Map<String, Host> hosts;

    /**
     * @return every target: the homes, then the hosts, then each OMS
     */
    public List<AbstractBaseTarget> getVertices() {
        if (hosts == null) {
            hosts = new LinkedHashMap<String, Host>();
            for (OracleHome oh : homes) {
                hosts.putIfAbsent(oh.getHost(), new Host(oh.getHost()));
            }
        }
        List<AbstractBaseTarget> vertices = new ArrayList<AbstractBaseTarget>(homes);
        vertices.addAll(hosts.values());
        vertices.addAll(omsList);
        return vertices;
    }

    /**
     * @param target a target of this graph
     * @param type the kind of target wanted
     * @return the targets of that kind connected to the given one, either way
     */
    public List<AbstractBaseTarget> getConnectedTargets(AbstractBaseTarget target, Class<?> type) {
        List<AbstractBaseTarget> result = new ArrayList<AbstractBaseTarget>();
        for (AbstractBaseTarget v : getVertices()) {
            if (type.isInstance(v) && (isEdge(target, v) || isEdge(v, target))) {
                result.add(v);
            }
        }
        return result;
    }

    /**
     * @param type the kind of target wanted
     * @param stripe the stripe of an action
     * @return the targets of that kind; homes only when their type is the stripe's
     */
    public <T extends AbstractBaseTarget> List<T> getTargets(Class<T> type, Stripe stripe) {
        List<T> result = new ArrayList<T>();
        for (AbstractBaseTarget v : getVertices()) {
            if (type.isInstance(v) && (!(v instanceof OracleHome)
                    || ((OracleHome) v).getHomeType().equals(stripe.getHomeType()))) {
                result.add(type.cast(v));
            }
        }
        return result;
    }

    private static boolean isEdge(AbstractBaseTarget from, AbstractBaseTarget to) {
        if (from instanceof OMS && to instanceof OracleHome) {
            return ((OracleHome) to).getPath().equals(((OMS) from).getHome());
        }
        return from instanceof OracleHome && to instanceof Host
            && ((Host) to).getName().equals(((OracleHome) from).getHost());
    }
}
