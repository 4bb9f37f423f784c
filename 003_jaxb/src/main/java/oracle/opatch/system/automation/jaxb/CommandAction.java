package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A command action, run through the shell (scripts, relinks, datapatch and the like).
 */
@XmlRootElement(name = "command")
public class CommandAction extends ActionType {
}
