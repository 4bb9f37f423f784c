package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Applies a repository change through the OMS.
 */
@XmlRootElement(name = "rcuApply")
public class RcuApply extends RcuAction {
}
