package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A lifecycle action: stops or starts a home or the stack.
 */
@XmlRootElement(name = "lifecycle")
public class LifecycleAction extends ActionType {
}
