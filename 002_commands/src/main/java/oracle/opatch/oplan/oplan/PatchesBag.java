package oracle.opatch.oplan.oplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import model.patchmodel.CompositePatch;
import model.patchmodel.GenericPatch;
import model.patchmodel.OPatchSingleton;
import oracle.opatch.oplan.patch.ApplicabilityTarget.OPlanRecognizedApplicabilityTarget;

/**
 * The plan's patches, each a singleton or a composite patch for one home type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PatchesBag {

    @XmlElements({
        @XmlElement(name = "singleton", type = OPatchSingleton.class),
        @XmlElement(name = "composite", type = CompositePatch.class)})
    private List<GenericPatch> patches = new ArrayList<GenericPatch>();

    /**
     * @param target a home type
     * @return the patches for that home type, in plan order
     */
    public List<GenericPatch> getPatchesForTargetType(OPlanRecognizedApplicabilityTarget target) {
        List<GenericPatch> result = new ArrayList<GenericPatch>();
        for (GenericPatch p : patches) {
            if (p.getTarget() == target) {
                result.add(p);
            }
        }
        return result;
    }
}
