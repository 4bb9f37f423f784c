package oracle.opatch.gi;

import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import oracle.opatch.ExitOPatchException;
import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;
import oracle.opatch.opatchckp.OPatchGIPatchingCheckPointManager;
import oracle.opatch.oplan.cmdtranslator.CommandTranslator;
import oracle.opatch.oplan.exec.api.ExecutionStep;
import oracle.opatch.oplan.oplan.OPlan;
import oracle.opatch.oplan.oplan.OPlanEnv;

/**
 * The program's start: runs a patching session over the steps of a plan file.
 */
public class GIPatching {

	/**
	 * What the session does to the patches.
	 */
	public enum GIPatchingOperation {
		APPLY, ROLLBACK
	}

	static final String USAGE = "Usage: apply|rollback <plan file> [-analyze] [-norestart] "
		+ "[-nonrolling] [-interactive] [-invPtrLoc <file>] [-ocmrf <file>]";

	/**
	 * Runs the session and exits with its code.
	 * @param args the operation, the plan file and the options
	 */
	public static void main(String[] args) {
		System.exit(run(args));
	}

	/**
	 * Runs the session: reads the plan into steps, runs them and prints the summary. The session
	 * log, steps and checkpoint files are written under logs/ in the working directory.
	 * @param args the operation, the plan file and the options
	 * @return the exit code: 0, or what the session set; 1 for a wrong usage or an unreadable plan
	 */
	public static int run(String[] args) {
		if (args.length < 2 || !args[0].matches("apply|rollback")) {
			System.err.println(USAGE);
			return 1;
		}
		try {
			OPatchACL.setOpatchExitCode(GIPatching.class, 0);
			OPlanEnv env = OPlan.getInstance().load(new File(args[1]));
			ArrayList<ExecutionStep> steps = new CommandTranslator().translate(env);
			GIPatchingSessionInfo info = new GIPatchingSessionInfo(env);
			info.op = GIPatchingOperation.valueOf(args[0].toUpperCase());
			boolean interactive = false;
			for (int i = 2; i < args.length; i++) {
				switch (args[i]) {
					case "-analyze": info.ANALYZE = true; break;
					case "-norestart": info.NO_RESTART = true; break;
					case "-nonrolling": info.NONROLLING = true; break;
					case "-interactive": interactive = true; break;
					case "-invPtrLoc":
						info.INVPTR_GIVEN = true;
						info.INVPTRLOC = args[++i];
						break;
					case "-ocmrf": info.OCM_RSP = args[++i]; break;
					default:
						System.err.println(USAGE);
						return 1;
				}
			}
			info.GENERIC_OPATCH = info.OCM_RSP == null;
			info.NODE_NAME = InetAddress.getLocalHost().getHostName();
			OPatchEnv.setInteractive(interactive);

			String name = "session_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
			File logDir = new File(System.getProperty("user.dir"), "logs");
			File log = new File(logDir, name + ".log");
			GILogger.init(log);
			GILogger.console("Session log file is " + log);
			GIEnv.init(info);
			OPatchGIPatchingCheckPointManager ckpMgr =
				new OPatchGIPatchingCheckPointManager(new File(logDir, name + ".ckp"));

			RunExecutionSteps runner = new RunExecutionSteps(info, steps, ckpMgr);
			try {
				runner.processAllSteps();
			} catch (CommandFailureException e) {
				GILogger.error(e.getMessage());
			}
			runner.printSummaryInfo();
			return OPatchACL.getOpatchExitCode();
		} catch (ArrayIndexOutOfBoundsException e) {
			System.err.println(USAGE);
			return 1;
		} catch (ExitOPatchException e) {
			// The user stopped the session: not an error.
			GILogger.console(e.getMessage());
			return OPatchACL.getOpatchExitCode();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return 1;
		}
	}
}
