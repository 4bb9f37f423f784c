package model.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A home of the plan: its path, its type (crs, rac, core...), the OS user owning it and the
 * name of its host. Homes are compared by identity, so each is read once from the plan.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OracleHome extends AbstractBaseTarget {

    @XmlAttribute
    private String path;
    @XmlAttribute(name = "type")
    private String homeType;
    @XmlAttribute
    private String owner;
    @XmlAttribute
    private String host;

    /**
     * @return the home's path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the home's type
     */
    public String getHomeType() {
        return homeType;
    }

    /**
     * @return the OS user that owns the home
     */
    public String getOwner() {
        return owner;
    }

    /**
     * @return the name of the home's host
     */
    public String getHost() {
        return host;
    }
}
