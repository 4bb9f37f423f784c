package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OMS lifecycle action: its type (start, stop) is passed to emctl.
 */
@XmlRootElement(name = "omsLifecycle")
public class OmsLifecycleAction extends ActionType {
}
