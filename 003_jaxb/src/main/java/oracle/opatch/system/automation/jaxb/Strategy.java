package oracle.opatch.system.automation.jaxb;

/**
 * The patching strategy handed to every command builder. No member of it is read yet.
 */
public class Strategy {
}
