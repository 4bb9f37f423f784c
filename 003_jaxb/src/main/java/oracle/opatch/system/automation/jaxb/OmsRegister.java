package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Registers metadata with the OMS.
 */
@XmlRootElement(name = "omsRegister")
public class OmsRegister extends OmsMetadataAction {
}
