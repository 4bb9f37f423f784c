package oracle.opatch.oplan.oplan;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * The plan of this run, read once from its file and shared by the command builders.
 */
public class OPlan {

    private static final OPlan INSTANCE = new OPlan();

    private OPlanEnv env = new OPlanEnv();

    /**
     * @return the plan of this run
     */
    public static OPlan getInstance() {
        return INSTANCE;
    }

    /**
     * @return the plan's contents; empty until a plan is loaded
     */
    public OPlanEnv getOPlanEnv() {
        return env;
    }

    /**
     * Reads a plan file and makes it the plan of this run.
     * @param planFile the plan file
     * @return the plan's contents
     * @throws JAXBException when the file cannot be read as a plan
     */
    public OPlanEnv load(File planFile) throws JAXBException {
        env = (OPlanEnv) JAXBContext.newInstance(OPlanEnv.class)
            .createUnmarshaller().unmarshal(planFile);
        return env;
    }
}
