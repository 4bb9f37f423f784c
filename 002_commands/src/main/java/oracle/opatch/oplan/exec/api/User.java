package oracle.opatch.oplan.exec.api;

import javax.xml.bind.annotation.XmlValue;

/**
 * The OS user an execution step runs as.
 */
public class User {

    private String value;

    /**
     * @return the user name
     */
    @XmlValue
    public String getValue() {
        return value;
    }

    /**
     * @param value the user name
     */
    public void setValue(String value) {
        this.value = value;
    }
}
