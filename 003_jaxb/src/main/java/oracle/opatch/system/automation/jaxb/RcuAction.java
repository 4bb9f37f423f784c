package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * What applying and rolling back a repository change both name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class RcuAction extends ActionType {

    @XmlAttribute
    protected String rcuReference;
    @XmlAttribute
    protected String pluginHome;

    /**
     * Gets the patch home of the repository change; it may hold %NAME% tokens.
     */
    public String getRcuReference() {
        return rcuReference;
    }

    /**
     * Gets the plug-in home, if any; it may hold %NAME% tokens.
     */
    public String getPluginHome() {
        return pluginHome;
    }
}
