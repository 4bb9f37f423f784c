package model.patchmodel;

import java.io.File;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import oracle.opatch.oplan.patch.ApplicabilityTarget.OPlanRecognizedApplicabilityTarget;

/**
 * A patch at a location. Its id is the name of its directory.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GenericPatch {

    @XmlAttribute(name = "location")
    private String patchLocation;
    @XmlAttribute
    private OPlanRecognizedApplicabilityTarget target;

    /**
     * For the binding.
     */
    protected GenericPatch() {
    }

    /**
     * Constructs the patch.
     * @param patchLocation the patch directory
     */
    public GenericPatch(String patchLocation) {
        this.patchLocation = patchLocation;
    }

    /**
     * @return the patch directory
     */
    public String getPatchLocation() {
        return patchLocation;
    }

    /**
     * @return the patch id: the name of the patch directory
     */
    public String getPatchID() {
        return new File(patchLocation).getName();
    }

    /**
     * @return the home type the patch applies to
     */
    public OPlanRecognizedApplicabilityTarget getTarget() {
        return target;
    }
}
