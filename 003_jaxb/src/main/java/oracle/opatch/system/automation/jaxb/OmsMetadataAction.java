package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * What registering and deregistering OMS metadata both name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class OmsMetadataAction extends ActionType {

    @XmlAttribute
    protected String register;
    @XmlAttribute
    protected String registerList;
    @XmlAttribute
    protected String service;
    @XmlAttribute
    protected String pluginId;

    /**
     * Gets the metadata file to register or deregister; it may hold %NAME% tokens.
     */
    public String getRegister() {
        return register;
    }

    /**
     * Gets the file that lists metadata files to register or deregister; it may hold %NAME%
     * tokens.
     */
    public String getRegisterList() {
        return registerList;
    }

    /**
     * Gets the service whose metadata is registered or deregistered.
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
