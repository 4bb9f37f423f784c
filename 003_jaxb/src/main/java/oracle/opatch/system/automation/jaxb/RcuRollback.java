package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Rolls back a repository change through the OMS.
 */
@XmlRootElement(name = "rcuRollback")
public class RcuRollback extends RcuAction {
}
