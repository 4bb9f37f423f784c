package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * An automation action: what it does (its type), as whom it runs, what kind of target it acts
 * on and the stripe of homes it applies to. Each kind of action is a subclass with an element of
 * its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({OpatchAction.class, CommandAction.class, LifecycleAction.class, ManualAction.class,
    ApplySqlAction.class, OmsLifecycleAction.class, OmsRegister.class, OmsDeregister.class,
    RcuApply.class, RcuRollback.class})
public abstract class ActionType {

    @XmlAttribute
    protected String type;
    @XmlAttribute
    protected String runAs;
    @XmlAttribute
    protected String actsOn;
    protected Stripe stripe;

    /**
     * Gets the action's type, such as apply or stop.
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the user the action runs as; it may hold %NAME% tokens.
     */
    public String getRunAs() {
        return runAs;
    }

    /**
     * Gets the kind of target the action acts on, such as OracleHome.
     */
    public String getActsOn() {
        return actsOn;
    }

    /**
     * Gets the stripe of homes the action applies to.
     */
    public Stripe getStripe() {
        return stripe;
    }
}
