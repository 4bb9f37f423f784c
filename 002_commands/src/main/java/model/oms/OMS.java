package model.oms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import model.common.AbstractBaseTarget;

/**
 * A management server, installed in one of the plan's homes, whose platform runs a server
 * listening on an address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OMS extends AbstractBaseTarget {

    @XmlAttribute
    private String home;
    @XmlElement(name = "emPlatform")
    private EMplatform emPlatform = new EMplatform();

    /**
     * @return the path of the home the OMS is installed in
     */
    public String getHome() {
        return home;
    }

    /**
     * @return the OMS platform
     */
    public EMplatform getEMplatform() {
        return emPlatform;
    }

    /**
     * The platform of an OMS.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class EMplatform {

        @XmlElement(name = "wlServer")
        private WLServer wlServer = new WLServer();

        /**
         * @return the server of this platform
         */
        public WLServer getWLServer() {
            return wlServer;
        }
    }

    /**
     * The server of an OMS platform.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WLServer {

        @XmlAttribute
        private String listenAddress;

        /**
         * @return the address the server listens on; empty or null means this machine
         */
        public String getListenAddress() {
            return listenAddress;
        }
    }
}
