package oracle.opatch.system.automation.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An opatch action (apply, rollback, prereq and the like) with its named parameters.
 */
@XmlRootElement(name = "opatch")
@XmlAccessorType(XmlAccessType.FIELD)
public class OpatchAction extends ActionType {

    protected List<Parameter> parameter;

    /**
     * Gets the live list of the action's parameters.
     */
    public List<Parameter> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<Parameter>();
        }
        return parameter;
    }

    /**
     * A named value.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Parameter {

        @XmlAttribute
        protected String name;
        @XmlAttribute
        protected String value;

        /**
         * Gets the parameter's name.
         */
        public String getName() {
            return name;
        }

        /**
         * Gets the parameter's value.
         */
        public String getValue() {
            return value;
        }
    }
}
