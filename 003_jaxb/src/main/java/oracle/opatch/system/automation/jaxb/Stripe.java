package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The stripe of an action: the type of the homes it applies to.
 */
public class Stripe {

    @XmlAttribute
    protected String homeType;

    /**
     * Gets the home type of this stripe, such as crs, rac or core.
     */
    public String getHomeType() {
        return homeType;
    }
}
