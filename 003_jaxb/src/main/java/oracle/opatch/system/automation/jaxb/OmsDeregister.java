package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Deregisters metadata from the OMS.
 */
@XmlRootElement(name = "omsDeregister")
public class OmsDeregister extends OmsMetadataAction {
}
