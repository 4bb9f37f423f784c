/*
 * Runs whole sessions through GIPatching.run against a temporary tree of homes, and checks the
 * exit code, the captured console output and the checkpoint file of each run. layHomes copies
 * scripts from ../stubs into the grid, db and oms homes and creates the patch directories, and run
 * then writes a plan around each test's automation and calls the session with the streams swapped.
 * Every capture has the tree's path removed, so assertions use relative paths. Tests write files
 * such as grid/.patches, grid/.crs and db/.instances to change what the copied scripts answer on
 * the next run.
 */
package oracle.opatch.gi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs sessions from the start on plans over homes laid with the stand-ins of stubs/. */
public class GIPatchingTest {

    /**
     * A fresh tree for each test keeps files such as grid/.patches from one test out of the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The current user owns every home, so SystemCall.process(command, user) runs the owner's
     * commands directly rather than through su.
     */
    private static final String ME = System.getProperty("user.name");
    private String dir;
    /**
     * These hold the last run's captures with the tree's path removed; ckp is empty when no
     * checkpoint file was written.
     */
    private String out;
    private String err;
    private String ckp;

    @Before
    public void layHomes() throws Exception {
        dir = tmp.getRoot().getPath();
        // The last path element chooses the source script, so grid/OPatch/opatch and
        // db/OPatch/opatch are both copies of ../stubs/opatch.
        lay("grid/OPatch/opatch", "grid/bin/crsctl", "db/OPatch/opatch", "db/bin/srvctl", "oms/bin/emctl");
        // PatchObject throws FileNotFoundException for a location that is not a readable
        // directory, and the patch id is the directory's name, so these names are the ids 101, 102
        // and 202.
        for (String p : new String[] {"101", "102", "202"}) {
            new File(dir, "p/" + p).mkdirs();
        }
        // GIPatching.run writes its log, steps and checkpoint files under user.dir/logs, which
        // puts them inside the tree where run can find them.
        System.setProperty("user.dir", dir);
    }

    private void lay(String... paths) throws Exception {
        for (String p : paths) {
            File to = new File(dir, p);
            to.getParentFile().mkdirs();
            Files.copy(new File("../stubs", to.getName()).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private void write(String path, String text) throws Exception {
        Files.writeString(new File(dir, path).toPath(), text);
    }

    /**
     * The D/ prefix of the home, and of any D/ in the line, is replaced with the tree's path when
     * run writes the plan.
     */
    private static String step(String home, String action, String user, String line) {
        return "<step home='D/" + home + "'>" + action + "<user>" + user + "</user><line>" + line + "</line></step>";
    }

    /** Runs a session on a plan with the given automation; returns the exit code. */
    private int run(String input, String automation, String... args) throws Exception {
        File logs = new File(dir, "logs");
        // The checkpoint lookup reads the first .ckp it finds, so a file left by an earlier run in
        // the same test would be read instead of this run's.
        if (logs.exists()) {
            for (File f : logs.listFiles()) {
                f.delete();
            }
        }
        // The grid home is of type crs and db of type rac; oms and gone are core, and gone is
        // never laid on disk. Patches 101 and 102 target crs, 202 targets rac, and database orcl
        // has local instance orcl1. The D/ and OWNER replacements cover the automation too.
        write("plan.xml", ("<plan><graph>"
            + "<home path='D/grid' type='crs' owner='" + ME + "' host='n1'/>"
            + "<home path='D/db' type='rac' owner='" + ME + "' host='n1'/>"
            + "<home path='D/oms' type='core' owner='" + ME + "' host='n1'/>"
            + "<home path='D/gone' type='core' owner='" + ME + "' host='n1'/>"
            + "<oms home='D/oms'/></graph>"
            + "<patches><singleton location='D/p/101' target='crs'/><singleton location='D/p/102' target='crs'/>"
            + "<singleton location='D/p/202' target='rac'/></patches><instance name='orcl' value='orcl1'/>"
            + automation + "</plan>").replace("D/", dir + "/").replace("OWNER", ME));
        List<String> all = new ArrayList<String>(List.of(args));
        // A leading rollback is taken out of args, and apply is used otherwise. For example,
        // run("", X, "rollback") passes {"rollback", dir + "/plan.xml"}, since GIPatching.run
        // reads the operation and the plan from the first two positions.
        String op = !all.isEmpty() && all.get(0).equals("rollback") ? all.remove(0) : "apply";
        all.addAll(0, List.of(op, dir + "/plan.xml"));
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ByteArrayOutputStream e = new ByteArrayOutputStream();
        PrintStream so = System.out;
        PrintStream se = System.err;
        // OPatchEnv.setInteractive wraps System.in at that point, so the answers to interactive
        // prompts must be in place before run is called.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            int code = GIPatching.run(all.toArray(new String[0]));
            out = o.toString().replace(dir + "/", "");
            err = e.toString().replace(dir + "/", "");
            File[] ckps = logs.listFiles((d, n) -> n.endsWith(".ckp"));
            ckp = ckps == null || ckps.length == 0 ? "" : Files.readString(ckps[0].toPath()).replace(dir + "/", "");
            return code;
        } finally {
            System.setOut(so);
            System.setErr(se);
        }
    }

    /**
     * ROOTCRS only echoes the rootcrs.pl line, so it can succeed while the session still treats it
     * as the rootcrs step and adds options to it.
     */
    private static final String APPLY_101 = step("grid", "<opatch type='apply'/>", "OWNER",
        "D/grid/OPatch/opatch napply -local D/p/101 -oh D/grid");
    private static final String ROOTCRS = step("grid", "<command type='x'/>", "root",
        "echo D/grid/crs/install/rootcrs.pl -postpatch");

    @Test
    public void applyRunsStepsInOrderUntilTheFirstFailure() throws Exception {
        int code = run("", APPLY_101 + ROOTCRS
            + step("db", "<command type='x'/>", "root", "echo D/db/rootcrs.pl")
            + step("db", "<command type='x'/>", "root", "echo dbconsole")
            + step("db", "<manual type='x'/>", "root", "echo manual")
            + step("db", "<command type='CopyPatch'/>", "root", "echo copy")
            + step("db", "<command type='x'/>", "root", "false")
            + step("db", "<command type='x'/>", "root", "echo never"),
            "-ocmrf", "/r.rsp", "-norestart", "-nonrolling");
        assertEquals(1, code);
        // The db steps for rootcrs.pl, dbconsole, the manual step and the CopyPatch step leave no
        // checkpoint, and the step after false never runs. The -ocmrf file goes to opatch, while
        // -norestart and -nonrolling go to rootcrs.
        assertEquals("grid/OPatch/opatch napply -local p/101 -oh grid -ocmrf /r.rsp | START | " + ME + "\n"
            + "grid/OPatch/opatch napply -local p/101 -oh grid -ocmrf /r.rsp | SUCCESS | " + ME + "\n"
            + "echo grid/crs/install/rootcrs.pl -postpatch -norestart -nonrolling | START | root\n"
            + "echo grid/crs/install/rootcrs.pl -postpatch -norestart -nonrolling | SUCCESS | root\n"
            + "false | START | root\nfalse | FAIL | root\n", ckp);
        assertTrue(err, err.contains("Command \"false\" execution failed"));
        // Only 101 was applied, so the grid home still lacks 102.
        assertEquals("101\n", Files.readString(new File(dir, "grid/.patches").toPath()));
    }

    @Test
    public void rootcrsBecomesRoothasOnSihaAndIsDroppedOncePatched() throws Exception {
        // The grid's crsctl then reports a SIHA stack, so the rootcrs.pl line is expected as
        // roothas.pl.
        write("grid/.crs", "SIHA online\n");
        run("", ROOTCRS);
        assertTrue(ckp, ckp.startsWith("echo grid/crs/install/roothas.pl -postpatch | START"));
        // With both CRS patches held, GIEnv finds nothing lacking on apply, marks the grid as
        // patched, and the step leaves no checkpoint.
        write("grid/.patches", "101\n102\n");
        run("", ROOTCRS);
        assertEquals("", ckp);
        // A rollback runs it while the grid home holds its CRS patches, and drops it once none is left.
        run("", ROOTCRS, "rollback");
        // Both patches are held, so lacks has 0 ids; 0 is less than the 2 wanted, crsPatched
        // becomes false, and the step runs.
        assertTrue(ckp, ckp.contains("roothas.pl -postpatch | SUCCESS"));
        // With no patch held, lacks has both ids, which equals wanted's size of 2, so crsPatched
        // stays true.
        write("grid/.patches", "");
        run("", ROOTCRS, "rollback");
        assertEquals("", ckp);
    }

    @Test
    public void analyzeReportsWithoutChangingAndGivesTheSummaryAfterAFailure() throws Exception {
        int code = run("", APPLY_101 + ROOTCRS
            + step("db", "<command type='PrePostScript'/>", "root", "echo deploy")
            + step("db", "<command type='x'/>", "root", "false"), "-analyze");
        // Analyze mode swaps the apply for -report and skips the PrePostScript and rootcrs steps.
        // A failure still ends with exit code 1 and the summary, and grid/.patches stays empty.
        assertEquals(1, code);
        assertTrue(err, err.contains("Command \"false\" execution failed"));
        assertTrue(ckp, ckp.contains("napply -local p/101 -oh grid -report | SUCCESS"));
        assertFalse(ckp, ckp.contains("deploy") || ckp.contains("rootcrs"));
        assertTrue(out, out.contains("Following patch(es) are successfully analyzed:\nGI_HOME=grid:101"));
        assertEquals("", Files.readString(new File(dir, "grid/.patches").toPath()));
    }

    @Test
    public void rollbackCutsTheIdsAHomeLacks() throws Exception {
        // The grid holds only 101, so on rollback GIEnv records that the grid lacks 102 and db
        // lacks 202.
        write("grid/.patches", "101\n");
        assertEquals(0, run("", step("grid", "<opatch type='rollback'/>", "OWNER",
            "D/grid/OPatch/opatch nrollback -id 101,102 -oh D/grid")
            + step("db", "<opatch type='rollback'/>", "OWNER", "D/db/OPatch/opatch nrollback -id 202 -oh D/db"),
            "rollback"));
        // The grid command keeps only the held id, -id 101. The db step lacks every one of its ids
        // and leaves no checkpoint.
        assertEquals("grid/OPatch/opatch nrollback -id 101 -oh grid | START | " + ME + "\n"
            + "grid/OPatch/opatch nrollback -id 101 -oh grid | SUCCESS | " + ME + "\n", ckp);
        assertTrue(out, out.contains("Patch \"102\" are skipped rolling back from \"grid\"."));
        assertTrue(out, out.contains("skipped as a result of not existing in oracle home:\n"
            + "DB_HOME=db:202\nGI_HOME=grid:102"));
    }

    @Test
    public void interactiveAsksBeforeEachCommandAndQuitEndsTheSession() throws Exception {
        // The y answer runs the first command, and q ends the session through ExitOPatchException.
        // GIPatching.run returns the code already set, 0, for that.
        assertEquals(0, run("y\nq\n", step("db", "<command type='x'/>", "root", "echo one")
            + step("db", "<command type='x'/>", "root", "echo two"), "-interactive"));
        assertTrue(out, out.contains("1. echo one\n\n2. echo two\n"));
        assertTrue(out, out.contains("OUI-67091: The user ended the opatchauto session at the prompt."));
        assertEquals("echo one | START | root\necho one | SUCCESS | root\n", ckp);
    }

    @Test
    public void aRebootQueuesEveryLaterCommand() throws Exception {
        // The echoed CLSRSC-400 line with exit 1 is expected to stop the run and list each later
        // command on standard error with its user, without running it.
        assertEquals(1, run("", step("grid", "<command type='x'/>", "root",
            "echo CLSRSC-400: A system reboot is required to continue installing.; exit 1")
            + step("db", "<command type='x'/>", "OWNER", "echo later")));
        assertTrue(err, err.contains("  echo later (Run as " + ME + ")"));
        assertTrue(ckp, ckp.contains("REBOOT | START"));
        assertFalse(ckp, ckp.contains("echo later | SUCCESS"));
    }

    @Test
    public void norestartDropsStartsAndStopsOnceTheStackIsDown() throws Exception {
        String stop = "<lifecycle type='stop' actsOn='OracleHome'/>";
        run("", step("db", "<lifecycle type='start' actsOn='OracleHome'/>", "root", "echo start")
            + step("db", stop, "root", "echo stop1")
            + step("grid", stop, "root", "D/grid/bin/crsctl stop crs")
            + step("db", stop, "root", "echo stop2")
            + step("gone", stop, "root", "echo gone")
            + step("db", "<command type='SqlPatch'/>", "OWNER", "echo datapatch -d orcl -x"), "-norestart");
        // Only stop1 and crsctl stop crs leave checkpoints. The start before them, the later stop,
        // the gone home's stop and datapatch leave none.
        assertEquals("echo stop1 | START | root\necho stop1 | SUCCESS | root\n"
            + "grid/bin/crsctl stop crs | START | root\ngrid/bin/crsctl stop crs | SUCCESS | root\n", ckp);
        assertTrue(out, out.contains("Database home \"gone\" is unmounted because stack is left to be down"
            + " with option '-norestart'. Skip to execute following commands: \n   echo gone"));
        assertTrue(out, out.contains("will not be brought up under the 'norestart' option"));
    }

    @Test
    public void datapatchRunsOnlyWhileTheInstanceIsUp() throws Exception {
        String datapatch = step("db", "<command type='SqlPatch'/>", "OWNER", "echo datapatch -d orcl -x");
        run("", datapatch);
        assertEquals("", ckp);
        assertTrue(out, out.contains("The local database instance 'orcl1' from 'db' is not running"));
        // The empty file named after the database makes srvctl report orcl1 as running, as the
        // next assertion shows, and datapatch then runs through
        // GIPatchingHelper.formatBashCommand.
        new File(dir, "db/.instances").mkdirs();
        write("db/.instances/orcl", "");
        run("", datapatch);
        assertTrue(ckp, ckp.contains("/bin/bash -c 'echo datapatch -d orcl -x' | SUCCESS"));
        // The database name may end the command.
        run("", step("db", "<command type='SqlPatch'/>", "OWNER", "echo datapatch -verbose -d orcl"));
        assertTrue(ckp, ckp.contains("/bin/bash -c 'echo datapatch -verbose -d orcl' | SUCCESS"));
    }

    @Test
    public void summaryGivesSucceededWarnedAndFailedIdsPerHome() throws Exception {
        // The apply of 202 writes to standard error, which makes it a warning. 102 has no step, so
        // it is reported as failed.
        run("", APPLY_101 + step("db", "<opatch type='apply'/>", "OWNER",
            "D/db/OPatch/opatch napply -local D/p/202 -oh D/db ; printf careful >&amp;2"));
        assertTrue(out, out.endsWith("Apply Summary:\nFollowing patch(es) are successfully installed:\n"
            + "GI_HOME=grid:101\n\nopatchauto ran into some warnings during patch installation "
            + "(Please see log file for details):\nDB_HOME=db:202\n\n"
            + "Following patch(es) failed to be installed:\nGI_HOME=grid:102\n"));
    }

    @Test
    public void perPatchResultsFollowWhatOpatchReports() throws Exception {
        // A zero exit code with a failure in opatch's output leaves the patch failed.
        assertEquals(1, run("", step("grid", "<opatch type='apply'/>", "OWNER",
            "D/grid/OPatch/opatch napply -local D/p/101 -oh D/grid ; printf 'OPatch failed.'")));
        assertFalse(out, out.contains("successfully"));
        assertTrue(out, out.endsWith("failed to be installed:\nDB_HOME=db:202\nGI_HOME=grid:101, 102\n"));
        // A rollback through a patch base file names the session's patches of that home.
        write("p.list", dir + "/p/101\n" + dir + "/p/102\n");
        write("grid/.patches", "101\n102\n");
        assertEquals(0, run("", step("grid", "<opatch type='rollback'/>", "OWNER",
            "D/grid/OPatch/opatch nrollback -phBaseFile D/p.list -oh D/grid"), "rollback"));
        assertTrue(out, out.contains("Patch \"101,102\" successfully rolled back from \"grid\"."));
        assertTrue(out, out.contains("successfully rolled back:\nGI_HOME=grid:101, 102\n"));
        assertEquals("", Files.readString(new File(dir, "grid/.patches").toPath()));
    }

    @Test
    public void invPtrLocReplacesTheInventoryPointer() throws Exception {
        // The -invPtrLoc option replaces the pointer already in the line instead of adding a
        // second one.
        run("", step("grid", "<opatch type='apply'/>", "OWNER",
            "D/grid/OPatch/opatch napply -local D/p/101 -invPtrLoc /old-inv/o.loc -oh D/grid"), "-invPtrLoc", "/new.loc");
        assertTrue(ckp, ckp.contains("-invPtrLoc /new.loc -oh grid | SUCCESS"));
    }

    @Test
    public void builderStepsRunInPlanOrder() throws Exception {
        // Both builder entries target core homes and run emctl on the oms home as the owner, after
        // the plan step before them.
        run("", step("db", "<command type='x'/>", "root", "echo a")
            + "<omsLifecycle type='stop' runAs='OWNER'><stripe homeType='core'/></omsLifecycle>"
            + "<rcuApply runAs='OWNER' rcuReference='/r'><stripe homeType='core'/></rcuApply>");
        assertEquals("echo a | START | root\necho a | SUCCESS | root\n"
            + "oms/bin/emctl stop oms | START | " + ME + "\noms/bin/emctl stop oms | SUCCESS | " + ME + "\n"
            + "oms/bin/emctl applypatch repos -patchHome /r | START | " + ME + "\n"
            + "oms/bin/emctl applypatch repos -patchHome /r | SUCCESS | " + ME + "\n", ckp);
        // The copied emctl records each set of arguments in oms/.emctl, so this shows the order in
        // which the two commands ran.
        assertEquals("stop oms\napplypatch repos -patchHome /r\n",
            Files.readString(new File(dir, "oms/.emctl").toPath()));
    }
}
