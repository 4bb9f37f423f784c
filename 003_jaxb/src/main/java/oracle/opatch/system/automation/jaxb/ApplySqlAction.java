package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * An action that applies SQL to a database.
 */
@XmlRootElement(name = "applySql")
public class ApplySqlAction extends ActionType {
}
