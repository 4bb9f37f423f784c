package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A manual action, left for the user to carry out.
 */
@XmlRootElement(name = "manual")
public class ManualAction extends ActionType {
}
