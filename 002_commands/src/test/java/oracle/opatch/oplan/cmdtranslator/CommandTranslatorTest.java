/*
 * Checks end to end how a plan file becomes execution steps. Each test has steps write a plan into
 * a temporary folder and translate it. The plan holds four homes, two OMS entries, three patches,
 * a STAGE property and the automation under test, and is loaded through the OPlan singleton.
 * describe then flattens the steps into "host user: command" lines with the temporary path
 * stripped, and assertSteps compares those lines with the expected ones in order.
 */
package oracle.opatch.oplan.cmdtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.opatch.oplan.exec.api.ExecutionStep;
import oracle.opatch.oplan.oplan.OPlan;
import oracle.opatch.oplan.oplan.OPlanInternalException;
import oracle.opatch.oplan.oplan.VariableResolver;

public class CommandTranslatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Temporary root path, set by steps and read by describe to strip it, so describe only gives
     * the expected text after steps has run.
     */
    private String dir;

    /** Reads a plan of two OMS homes, a crs and a rac home, with the given automation. */
    private List<ExecutionStep> steps(String firstOmsAddress, String automation) throws Exception {
        dir = tmp.getRoot().getPath();
        new File(dir, "db").mkdirs();
        // The rac home gets an oraInst.loc, which the expected prereq lines pass as -invPtrLoc.
        new File(dir, "db/oraInst.loc").createNewFile();
        File plan = new File(dir, "plan.xml");
        // Every D/ in the text becomes the temporary root, so the homes and patches sit under it.
        // The first OMS takes the given listen address, and the second takes a host under the
        // reserved .invalid name.
        Files.writeString(plan.toPath(), ("<plan><graph>"
            + "<home path='D/grid' type='crs' owner='grid' host='n1'/>"
            + "<home path='D/db' type='rac' owner='oracle' host='n1'/>"
            + "<home path='D/oms1' type='core' owner='em1' host='h1'/>"
            + "<home path='D/oms2' type='core' owner='em2' host='h2'/>"
            + "<oms home='D/oms1'><emPlatform><wlServer listenAddress='" + firstOmsAddress
            + "'/></emPlatform></oms>"
            + "<oms home='D/oms2'><emPlatform><wlServer listenAddress='no.such.host.invalid'/>"
            + "</emPlatform></oms></graph>"
            + "<patches><singleton location='D/p/202' target='rac'/>"
            + "<composite location='D/p/101' target='rac'/><singleton location='D/p/303' target='crs'/>"
            + "</patches><property name='STAGE' value='/stage'/>" + automation + "</plan>")
            .replace("D/", dir + "/"));
        return new CommandTranslator().translate(OPlan.getInstance().load(plan));
    }

    private List<String> describe(List<ExecutionStep> steps) {
        List<String> out = new ArrayList<String>();
        for (ExecutionStep s : steps) {
            for (ExecutionStep.Command c : s.getCommand()) {
                out.add(s.getHost().getName() + " " + s.getUser().getValue() + ": "
                    + c.getValue().replace(dir + "/", ""));
            }
        }
        return out;
    }

    private void assertSteps(String automation, String... expected) throws Exception {
        // With an empty listen address for the first OMS, actions that run on a single OMS pick
        // oms1.
        assertEquals(List.of(expected), describe(steps("", automation)));
    }

    @Test
    public void prereqGivesALinePerPatchOfTheHomeTypeSortedById() throws Exception {
        // The rac patches are listed 202 then 101, yet the lines come out 101 then 202. %OWNER%
        // resolves to the db home's owner, oracle, and the crs patch 303 gives no line.
        assertSteps("<opatch type='prereq' runAs='%OWNER%'><stripe homeType='rac'/>"
            + "<parameter name='PrereqName' value='CheckConflict'/></opatch>",
            "n1 oracle: db/OPatch/opatch prereq CheckConflict -ph p/101 -invPtrLoc db/oraInst.loc -oh db",
            "n1 oracle: db/OPatch/opatch prereq CheckConflict -ph p/202 -invPtrLoc db/oraInst.loc -oh db");
        // Without a PrereqName parameter the translation fails with this message.
        assertEquals("opatch prereq with no PrereqName paramater", assertThrows(OPlanInternalException.class,
            () -> steps("", "<opatch type='prereq'><stripe homeType='rac'/></opatch>")).getMessage());
    }

    @Test
    public void omsLifecycleGivesAStepPerOms() throws Exception {
        // One step per core home, each on that OMS's host and run as that home's owner.
        assertSteps("<omsLifecycle type='stop' runAs='%OWNER%'><stripe homeType='core'/></omsLifecycle>",
            "h1 em1: oms1/bin/emctl stop oms", "h2 em2: oms2/bin/emctl stop oms");
    }

    @Test
    public void omsRegisterRunsOnTheLocalOms() throws Exception {
        // Only oms1 gets a line. The core stripe adds -core, and %STAGE% resolves to /stage, while
        // %EM_REPOS_PASSWORD% has no property and stays as written.
        assertSteps("<omsRegister runAs='%OWNER%' service='svc' register='%STAGE%/m.xml' pluginId='p1'>"
            + "<stripe homeType='core'/></omsRegister>",
            "h1 em1: oms1/bin/emctl register oms metadata -service svc -file /stage/m.xml -core"
                + " -sysman_pwd %EM_REPOS_PASSWORD%");
    }

    @Test
    public void omsDeregisterGivesThePluginId() throws Exception {
        // A plugin stripe gives -pluginId p1 in place of -core, and the list file goes with
        // -file_list.
        assertSteps("<omsDeregister runAs='%OWNER%' service='svc' registerList='%STAGE%/l' pluginId='p1'>"
            + "<stripe homeType='plugin'/></omsDeregister>",
            "h1 em1: oms1/bin/emctl deregister oms metadata -service svc -file_list /stage/l"
                + " -pluginId p1 -sysman_pwd %EM_REPOS_PASSWORD%");
    }

    @Test
    public void rcuApplyAndRollbackRunOnTheLocalOms() throws Exception {
        // An empty pluginHome adds no -pluginHome flag, while a set one does after its tokens are
        // resolved.
        assertSteps("<rcuApply runAs='em1' rcuReference='%STAGE%/rcu' pluginHome=''><stripe homeType='core'/></rcuApply>"
            + "<rcuRollback runAs='em1' rcuReference='/r' pluginHome='%STAGE%/plug'><stripe homeType='core'/></rcuRollback>",
            "h1 em1: oms1/bin/emctl applypatch repos -patchHome /stage/rcu",
            "h1 em1: oms1/bin/emctl applypatch repos -patchHome /r -pluginHome /stage/plug");
    }

    @Test
    public void readyStepsKeepTheirPlaceAndActionsNoBuilderTakesStopThePlan() throws Exception {
        // The ready-made step keeps first place as written, on the grid home's host n1, ahead of
        // the two OMS steps. The literal runAs em is used for both OMS hosts.
        assertSteps("<step home='D/grid'><command type='x'/><user>root</user><line>echo 1</line></step>"
            + "<omsLifecycle type='start' runAs='em'><stripe homeType='core'/></omsLifecycle>",
            "n1 root: echo 1", "h1 em: oms1/bin/emctl start oms", "h2 em: oms2/bin/emctl start oms");
        // An action that no builder takes stops the whole translation with this message.
        assertEquals("No command builder takes the ManualAction action of type reboot", assertThrows(
            OPlanInternalException.class, () -> steps("", "<manual type='reboot'/>")).getMessage());
    }

    @Test
    public void withNoLocalOmsTheLastOneIsUsed() throws Exception {
        // Both OMS addresses now name the .invalid host, so no OMS counts as local and the last
        // one, oms2, runs the step.
        assertEquals(List.of("h2 em: oms2/bin/emctl applypatch repos -patchHome /r"),
            describe(steps("no.such.host.invalid", "<rcuApply runAs='em' rcuReference='/r'><stripe homeType='core'/></rcuApply>")));
    }

    @Test
    public void tokensResolveWhenKnownAndStayOtherwise() throws Exception {
        // Loading a plan first fills the singleton's properties, which the resolver reads.
        steps("", "");
        assertEquals("/stage/%NONE%", VariableResolver.replaceGlobalGCContextProperties("%STAGE%/%NONE%"));
        // Null passes through as null.
        assertNull(VariableResolver.replaceGlobalGCContextProperties(null));
    }
}
