package oracle.opatch.oplan.exec.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import model.common.AbstractBaseTarget;
import model.common.Host;
import model.common.OracleHome;
import oracle.opatch.oplan.cmdtranslator.CommandContext;
import oracle.opatch.system.automation.jaxb.ActionType;

/**
 * One step of a session: the action it comes from, the command lines it runs, the user it runs
 * as, and the home and host it runs on. A plan file may also hold ready steps, naming their home
 * by path.
 */
@XmlRootElement(name = "step")
@XmlAccessorType(XmlAccessType.FIELD)
public class ExecutionStep {

    @XmlElementRef
    private ActionType automationAction;
    @XmlAttribute(name = "home")
    private String homePath;
    private User user;
    // Named line in the file, since "command" is the element of a command action.
    @XmlElement(name = "line")
    private ArrayList<Command> command = new ArrayList<Command>();
    @XmlTransient
    private CommandContext context;
    @XmlTransient
    private Host host;

    private ExecutionStep() {
    }

    /**
     * Constructs a step with no commands yet.
     * @param automationAction the action the step comes from
     */
    public ExecutionStep(ActionType automationAction) {
        this.automationAction = automationAction;
    }

    /**
     * @return the action the step comes from
     */
    public ActionType getAutomationAction() {
        return automationAction;
    }

    /**
     * @return the live list of the step's command lines
     */
    public List<Command> getCommand() {
        return command;
    }

    /**
     * @param context the context the step was built in; its home is the step's home
     */
    public void setStepProperties(CommandContext context) {
        this.context = context;
    }

    /**
     * @return the path of the home a ready step of the plan file names
     */
    public String getHomePath() {
        return homePath;
    }

    /**
     * @return the host the step runs on
     */
    public Host getHost() {
        return host;
    }

    /**
     * @param host the host the step runs on
     */
    public void setHost(Host host) {
        this.host = host;
    }

    /**
     * @return the user the step runs as
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user the step runs as
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @return the home the step runs on: the home of its context
     */
    public OracleHome getRunsOnOracleHome() {
        return context.getFirstTarget(OracleHome.class);
    }

    /**
     * @return the target the step acts on: the home of its context
     */
    public AbstractBaseTarget getActsOnTarget() {
        return getRunsOnOracleHome();
    }

    /**
     * One command line of a step.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Command {

        @XmlValue
        private String value;

        private Command() {
        }

        /**
         * @param value the command line
         */
        public Command(String value) {
            this.value = value;
        }

        /**
         * @return the command line
         */
        public String getValue() {
            return value;
        }

        /**
         * @param value the command line
         */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
