package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Registers metadata with the OMS.
 */
@XmlRootElement(name = "omsRegister")
@XmlAccessorType(XmlAccessType.FIELD)
public class OmsRegister extends ActionType {

    @XmlAttribute
    protected String register;
    @XmlAttribute
    protected String registerList;
    @XmlAttribute
    protected String service;
    @XmlAttribute
    protected String pluginId;

    /**
     * Gets the metadata file to register; it may hold %NAME% tokens.
     */
    public String getRegister() {
        return register;
    }

    /**
     * Gets the file that lists metadata files to register; it may hold %NAME% tokens.
     */
    public String getRegisterList() {
        return registerList;
    }

    /**
     * Gets the service whose metadata is registered.
     */
    public String getService() {
        return service;
    }

    /**
     * Gets the plug-in id, used when the stripe is not core.
     */
    public String getPluginId() {
        return pluginId;
    }
}
