/*
 * Runs the commands of a GI patching session's execution steps and summarises the per-home patch
 * results. processAllSteps first drops step kinds that are not run here (collectExecutionSteps).
 * It then rewrites each step's commands for the mode and platform (wrapStepCommands) and runs them
 * one by one (runGenericShellCommands, then runCommand), writing a START checkpoint and then a
 * SUCCESS or FAIL checkpoint for each command it runs. runCommand fills the per-home success and
 * warning maps and the log-location buffers, which printSummaryInfo reads afterwards, so the
 * summary is only meaningful after processAllSteps. Once any command reports that a reboot is
 * required, later commands are queued instead of run, and processAllSteps ends with an error
 * listing them.
 */
package oracle.opatch.gi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.common.OracleHome;

import oracle.opatch.Crs;
import oracle.opatch.ExitOPatchException;
import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;
import oracle.opatch.PatchObject;
import oracle.opatch.SystemCall;
import oracle.opatch.opatchckp.OPatchCheckPoint;
import oracle.opatch.opatchckp.OPatchGIPatchingCheckPointManager;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.oplan.exec.api.ExecutionStep;
import oracle.opatch.system.automation.jaxb.ActionType;
import oracle.opatch.system.automation.jaxb.ApplySqlAction;
import oracle.opatch.system.automation.jaxb.CommandAction;
import oracle.opatch.system.automation.jaxb.LifecycleAction;
import oracle.opatch.system.automation.jaxb.ManualAction;
import oracle.opatch.system.automation.jaxb.OpatchAction;

/**
 * One instance serves one run of one step list; its result maps and reboot state accumulate across
 * all steps and are never reset.
 */
public class RunExecutionSteps  {

	private GIPatchingSessionInfo giSessionInfo;
	/**
	 * This is the caller's list; collectExecutionSteps removes the skipped steps from it in place.
	 */
	ArrayList<ExecutionStep> allExecSteps;
	/**
	 * Receives one "Log file location for ..." line per successful opatch apply or rollback on a
	 * crs home; the next buffer does the same for every other home type.
	 */
	StringBuilder crsLogFileNamesAndLocations = new StringBuilder();
	StringBuilder racLogFileNamesAndLocations = new StringBuilder();
	
	/**
	 * Patch ids per home: succ gets ids whose opatch command wrote nothing to stderr, and warn
	 * gets those that did; fail stays empty until printSummaryInfo fills and trims it.
	 */
	private HashMap<OracleHome, ArrayList<String>> succ = new HashMap<OracleHome, ArrayList<String>>();
	private HashMap<OracleHome, ArrayList<String>> fail = new HashMap<OracleHome, ArrayList<String>>();
	private HashMap<OracleHome, ArrayList<String>> warn = new HashMap<OracleHome, ArrayList<String>>();	
	/**
	 * Lifecycle commands dropped under -norestart because the home directory does not exist; they
	 * are reported as a warning after all steps in deploy mode.
	 */
	private HashMap<OracleHome, ArrayList<String>> cmdsUnmounted = new HashMap<OracleHome, ArrayList<String>>();
	private final boolean DEPLOY;
	private Crs crsIns = null;
	/**
	 * Recomputed from the current step's action by both wrapStepCommands and
	 * runGenericShellCommands; writeCommands reads it.
	 */
	private boolean deployCmd = false;
	/**
	 * Set by runCommand when a command's output contains CLSRSC-400; after that,
	 * runGenericShellCommands queues commands instead of running them.
	 */
	private boolean isRebootPatching = false;
	/**
	 * Command to run-as user, in insertion order so the final message lists commands in the order
	 * they were reached; a repeated command string keeps its first position.
	 */
	private LinkedHashMap<String, String> remainingCmds = new LinkedHashMap<String, String>();
	private OPatchGIPatchingCheckPointManager ckpMgr = null;
	
	/**
	 * Checkpoints of the given manager are cleared only when deploying, before it is stored; in
	 * analyze mode existing checkpoints stay. DEPLOY is fixed here as the inverse of ANALYZE.
	 */
	public RunExecutionSteps(GIPatchingSessionInfo giSessionInfo, 
			ArrayList<ExecutionStep> execSteps,
			OPatchGIPatchingCheckPointManager ckpMgr) {
		this.giSessionInfo = giSessionInfo;
		allExecSteps = execSteps;
		DEPLOY = !giSessionInfo.ANALYZE;
		crsIns = Crs.getInstance(giSessionInfo.GRID_HOME);
		if (DEPLOY) {
			ckpMgr.getOPatchCheckPointSession().clearAllCheckpoints();
		}
		this.ckpMgr = ckpMgr;
	}
	
	/**
	 * Each step's commands are wrapped exactly once: up front in interactive mode, so the listing
	 * shows their final form, otherwise just before running. Wrapping appends options such as "
	 * -report", so a second pass would add them twice.
	 */
	public void processAllSteps() throws CommandFailureException {
		ArrayList<ExecutionStep> steps = collectExecutionSteps(allExecSteps);
		
		// Printing out the commands in Interactive mode..
		if (OPatchEnv.isInteractive()) {
			
			if (DEPLOY) {
				GILogger.console("opatchauto will execute the following commands one by one with your permission :\n");
			} else {
				GILogger.console("opatchauto will analyze the following commands one by one with your permission. " +
					"There will be no change to your system.\n");
			}
			
			// Numbering runs across all steps; two steps with 2 and 3 commands are listed as 1 to
			// 5.
			int cmdIndex = 1 ;
			for (int i= 0; i < steps.size(); i++) {
				ExecutionStep step = steps.get(i);
				wrapStepCommands(step, DEPLOY);
				for(ExecutionStep.Command cmd : step.getCommand()){
					GILogger.console((cmdIndex++) + ". " + cmd.getValue() + "\n");
				}						
			}				
		}
		
		ListIterator<ExecutionStep> listIter = steps.listIterator();
		try {
			while (listIter.hasNext()) {
				ExecutionStep step = listIter.next();
	
				// On AIX, slibclean runs before every opatch apply or rollback step, ahead of that
				// step's own commands.
				ActionType action = step.getAutomationAction();
		
				String type = action.getType();
	
				// Need to unload files in AIX
				if (action instanceof OpatchAction && 
						(type.equals("apply") || 
								type.equals("rollback")) &&
								GIEnv.isAIXPlatform()) {
					unloadAIXfiles();
				}
				
				if (!OPatchEnv.isInteractive()) {
					wrapStepCommands(step, DEPLOY);
				}
				runGenericShellCommands(step, DEPLOY);				
			}
			
			// Reached only after every step has been handled. The exception thrown here is caught
			// by the CommandFailureException handler below, so it also sets exit code 1.
			if(isRebootPatching) {
				StringBuffer errorMsg = new StringBuffer("\nCLSRSC-400: A system reboot is required to continue installing.\n");
				Iterator<String> commands = remainingCmds.keySet().iterator();
				if(commands.hasNext()) {
					errorMsg.append("\nPlease run the remaining patching steps listed below: \n");
					while(commands.hasNext()) {
						String command = commands.next();
						String owner   = remainingCmds.get(command);
						errorMsg.append("  "+command+" (Run as "+owner+")\n");
					}
					errorMsg.append("Alternatively you can run 'opatchauto resume -reboot'\n");
				}
				
				throw new CommandFailureException(errorMsg.toString());
			}
		}
		catch(CommandFailureException cfe) {
			try {
				OPatchACL.setOpatchExitCode(this, 1);
			} catch (IllegalAccessException iae) {
			}	
			// should not throw exception in analyze mode
			// or it will prevent to print the summary info
			if (DEPLOY) {
				throw cfe;				
			}
			else {
				GILogger.error(cfe.getMessage());
			}
		}
		catch (ExitOPatchException e) {
			// here, the end user has decided to terminate the session before
			// patching, so this is not an erroneous condition
			// re-throw this exception so that patch terminates
			// immediately
			throw e;
		}
		catch (Exception e) {
			try {
				OPatchACL.setOpatchExitCode(this, 2);
			} catch (IllegalAccessException iae) {
			}	
			CommandFailureException cfe = new CommandFailureException(e.getMessage());
			cfe.setStackTrace(e.getStackTrace());
			throw cfe;
		}
		
		// Reached only when nothing was rethrown above; lists, per unmounted home, the lifecycle
		// commands that wrapStepCommands dropped.
		if (cmdsUnmounted.size() > 0 && DEPLOY) {
			StringBuffer buff = new StringBuffer("[WARNING] ");									
			Iterator<OracleHome> homes = cmdsUnmounted.keySet().iterator();			
			while (homes.hasNext()) {
				OracleHome home = homes.next();				
				buff.append("Database home \"" + home.getPath() 
						+ "\" is unmounted because stack is left to be down with option " +
								"'-norestart'. Skip to execute following commands: \n");																
				for (String cmd : cmdsUnmounted.get(home)) {
					buff.append("   " + cmd + "\n");
				}
			}		
			GILogger.console(buff.toString().trim());
		}
		
	}
	
	/**
	 * Drops steps this class does not run: CommandAction types ConfigCompare, CopyHome, CopyPatch
	 * and switchgi, every ManualAction and ApplySqlAction, and OpatchAction lsinventory and
	 * lsinventorygrepforpatches. Matches are collected and removed after the loop, because
	 * removing during iteration would break the iterator. The same list object is returned.
	 */
	private ArrayList<ExecutionStep> collectExecutionSteps(
			ArrayList<ExecutionStep> execSteps) {
		ListIterator<ExecutionStep> listIter = execSteps.listIterator();		
		
		ArrayList<ExecutionStep> skippedSteps = new ArrayList<ExecutionStep>();
		while (listIter.hasNext()) {
			ExecutionStep step = listIter.next();
			
			ActionType action = step.getAutomationAction();
			
			String type = action.getType();

			if (action instanceof CommandAction && type.equals("ConfigCompare")) {
				skippedSteps.add(step);
				continue;
			}
			
			if (action instanceof CommandAction && type.equals("CopyHome")) {
				skippedSteps.add(step);
				continue;
			}
			
			if (action instanceof CommandAction && type.equals("CopyPatch")) {
				skippedSteps.add(step);
				continue;
			}
			
			if (action instanceof ManualAction) {				
				skippedSteps.add(step);
				continue;
			}
			
			if (action instanceof OpatchAction && 
					type.equals("lsinventory")) {
				skippedSteps.add(step);
				continue;
			}
			
			if (action instanceof OpatchAction && 
					type.equals("lsinventorygrepforpatches")) {
				skippedSteps.add(step);
				continue;
			}
			
			if (action instanceof ApplySqlAction) {				
				skippedSteps.add(step);
				continue;
			}

			// Last check, so no continue is needed.
			if (action instanceof CommandAction && type.equals("switchgi")) {				
				skippedSteps.add(step);
			}		
		}
		
		execSteps.removeAll(skippedSteps);
		
		return execSteps;
	}
	
	/**
	 * Rewrites each command's value in place and removes dropped commands from the step's own
	 * command list. The list is cast to ArrayList and changed directly. Dropped commands are
	 * gathered and removed after the loop, because removing inside the for-each would throw
	 * ConcurrentModificationException. The invPtrLoc replacement runs first, so any options
	 * appended later follow the new location.
	 */
	private void wrapStepCommands(ExecutionStep step, boolean update) {
		ActionType action = step.getAutomationAction();
		String type = action.getType();
		
		// home on which command runs
		OracleHome home = step.getRunsOnOracleHome();
		deployCmd = isDeployCommand(action);

		ArrayList<ExecutionStep.Command> commands = (ArrayList<ExecutionStep.Command>) step.getCommand();
		ArrayList<ExecutionStep.Command> skippedCmds = new ArrayList<ExecutionStep.Command>();
		for (ExecutionStep.Command cmd : commands) {
			String command = cmd.getValue();
			
			if (action instanceof OpatchAction && giSessionInfo.INVPTR_GIVEN) {
				command = replaceInvPtrLoc(command);
			}
			
			// skip dbconsole
			if (command.lastIndexOf("dbconsole") != -1) {
				GILogger.log("Ignoring the dbconsole command.");
				skippedCmds.add(cmd);
				continue;
			}
			
			// add -report in analyze mode
			if (action instanceof OpatchAction 
					&& type.equals("apply")
					&& command.indexOf("napply") != -1) {
				if (!update) {
					// in analyze
					command = command.concat(" -report");
				}
				if (!giSessionInfo.GENERIC_OPATCH) {
					command = command.concat(" -ocmrf " + giSessionInfo.OCM_RSP);
				}
			}
			// rollback
			if (action instanceof OpatchAction 
					&& type.equals("rollback")
					&& command.indexOf("rollback") != -1) {
				if (!update) {
					// in analyze
					command = command.concat(" -report");
				}
				
				// remove those not existing in ORACLE_HOME
				ArrayList<String> missPatches = GIEnv.getMissPatchesForHome().get(home);
				// Only counts are compared: if the number of missing patches equals the size of
				// the session's CRS list (crs home) or RAC list (rac home), the whole rollback is
				// dropped.
				if (missPatches != null) {
					if (home.getHomeType().equals("crs") && 
							missPatches.size() ==  giSessionInfo.getCRSPatchList().size()) {
						// if missPatches = all CRS patches, skip this command
						skippedCmds.add(cmd);
						continue;
					}
					else if (home.getHomeType().equals("rac") && 
							missPatches.size() == giSessionInfo.getRACPatchList().size()) {	
						// if missPatches = all RAC patches, skip this command
						skippedCmds.add(cmd);
						continue;
					}
					
					// Removes each missing id from the comma list. With "-id 111,222,333", missing
					// 222 removes "222," to give "111,333", and missing 333 removes ",333" to give
					// "111,222".
					for (String id : missPatches) {
						String pattern1 = id + ",";
						String pattern2 = "," + id;
						command = command.replaceFirst(pattern1, "");
						command = command.replaceFirst(pattern2, "");
					}
				}
			}
			
			// rootcrs.pl
			if (command.indexOf("rootcrs.pl") != -1) {
				// skip if in analyze mode or it is already patched
				if (!update || (!giSessionInfo.NONROLLING && 
						GIEnv.isCrsPatchesPatched())) {
					skippedCmds.add(cmd);
					continue;
				}
				// add "-norestart"
				if (giSessionInfo.NO_RESTART) {
					command = command + " -norestart";
				}

				OracleHome oh = (OracleHome) step.getActsOnTarget();
				Crs.CrsType crstype = crsIns.getCrsTypeOfHome(oh.getPath());
				switch(crstype){
					case CRS :
						// add "-nonrolling", if needed
						if (giSessionInfo.NONROLLING) {
							command = command + " -nonrolling";
						}
						break;
					case SIHA:
						// need to modify the command AND not add -nonrolling
						command = command.replaceFirst("rootcrs.pl", "roothas.pl");
						break;
					// Any other CRS type drops the command; this continue moves to the next
					// command in the for loop, since continue does not apply to a switch.
					default :
						skippedCmds.add(cmd);
						continue;
				}
			}
			
			// Lifecycle
			if (action instanceof LifecycleAction 
					&& action.getActsOn().equals("OracleHome")) {								
				// for "-norestart" option
				if (giSessionInfo.NO_RESTART) {
					String homePath = home.getPath();
					
					if (!new File(homePath).exists()) {
						// Database home not mounted, skip this command					
						if (cmdsUnmounted.get(home) == null) {
							ArrayList<String> cmds = new ArrayList<String>();
							cmds.add(command);
							cmdsUnmounted.put(home, cmds);
						}
						else {
							cmdsUnmounted.get(home).add(command);
						}						
						
						skippedCmds.add(cmd);
						continue;
					}
					
					// If isStackRunning throws IllegalAccessException, the stack counts as not
					// running, so the stop command is dropped.
					boolean stackRunning = false;
					try {
						stackRunning = crsIns.isStackRunning();
					} catch (IllegalAccessException e) {
					}
					
					if (type.equals("start") || !stackRunning) {
						// skip start, and skip stop when the stack is not running
						skippedCmds.add(cmd);
						continue;
					}				
				}	
				
				// remove the -n option when crs is SIHA
				if (crsIns.getCrsType() == Crs.CrsType.SIHA) {
					command = command.replaceFirst("-n\\s\\S+\\s", "");
				}
			}
			
			// sqlpatch
			if (action instanceof CommandAction && 
					type.equals("SqlPatch")) {
				
				String homePath = home.getPath();				
				String user = step.getUser().getValue();
				
				// datapatch cmd: ./datapatch -verbose -d ipcluster 
				int start = command.indexOf("-d ");							
				// The name runs from "-d " to the next space or the end: "-d orcl -x" and
				// "-d orcl" give "orcl".
				int end = command.indexOf(" ", start+3);
				String dbname = command.substring(start+3, end == -1 ? command.length() : end);				
				
				String instName = giSessionInfo.getInstNameOnLocalByDbName(dbname);
				
				// The instance state is checked before the command is rewritten. The branches
				// below drop the command every time under -norestart when deploying, and drop it
				// whenever the instance is down. Otherwise it is kept.
				boolean up = SystemCall.isDBInstanceUp(homePath, dbname, giSessionInfo.NODE_NAME);
				
				if (!update) {
					// analyze
					command = command.concat(" -prereq");
				}
				
				// -prereq is appended before formatBashCommand, so it becomes part of the
				// formatted command.
				command = GIPatchingHelper.formatBashCommand(command);
			
				if (giSessionInfo.NO_RESTART)  {
					if (update) {
						showSqlPatchWarning(0, command, homePath, user, update, instName);
						skippedCmds.add(cmd);
						continue;	
					}
					else if (!up) {
						showSqlPatchWarning(1, command, homePath, user, update, instName);
						skippedCmds.add(cmd);
						continue;
					}
				}
				else if (!up) {					
					showSqlPatchWarning(1, command, homePath, user, update, instName);
					skippedCmds.add(cmd);						
					continue;
				}				
			}
			
			/* parameter check and make proper format */
			if (command.startsWith("ORACLE_HOME=")) {
				String[] temp = command.split(" ");
				command = "";
				for (int i=1; i<temp.length; i++) {
					command = command.concat(temp[i] + " ");
				}
			}

			// Stored back so runGenericShellCommands reads the rewritten value from the same
			// command object.
			cmd.setValue(command);
		}
		
		commands.removeAll(skippedCmds);
	}
	
	/**
	 * True for CommandAction types PrePostScript, RelinkBinary and unlockoh, and for lifecycle
	 * actions on an OracleHome. In analyze mode, runGenericShellCommands lists these commands but
	 * neither runs nor checkpoints them.
	 */
	private boolean isDeployCommand(ActionType actionType) {
		if (actionType instanceof CommandAction) {
			String type = actionType.getType();
			
			if ((type.equals("PrePostScript")) || 
					(type.equals("RelinkBinary")) || 
					(type.equals("unlockoh")))
				return true;
		}  
		else if(actionType instanceof LifecycleAction) {
			if (actionType.getActsOn().equals("OracleHome"))
				return true;
		}
		
		return false;
	}

	/**
	 * The steps log always gets the command. The "Executing command" log line is written only for
	 * commands that will actually run, that is when deploying or when the step is not a deploy
	 * command.
	 */
	private void writeCommands(String command) {
		GILogger.steps(command + "\n");
		if (DEPLOY || !deployCmd) {
			GILogger.log("Executing command: \n" + command);
		}
	}

	/**
	 * Replaces the -invPtrLoc value with the session one and keeps everything from the next
	 * option (a " -") on. "opatch apply -invPtrLoc /a/x.loc -oh /h" becomes "opatch apply
	 * -invPtrLoc <INVPTRLOC> -oh /h". If no later option exists, the rest is dropped.
	 */
	private String replaceInvPtrLoc(String command) {
		int indexStart = command.indexOf("-invPtrLoc");
		if (indexStart == -1) return command;
		
		StringBuilder cmdNew = new StringBuilder("");
		cmdNew.append(command.substring(0, indexStart));
		cmdNew.append("-invPtrLoc ");
		cmdNew.append(giSessionInfo.INVPTRLOC).append(" ");
		
		// A "-" inside the old path is not an option.
		int indexEnd = command.indexOf(" -", indexStart + 1);
		
		if (indexEnd != -1) {
			// Starts at the option's "-", because the space before it was already appended after
			// the new location.
			cmdNew.append(command.substring(indexEnd + 1));
		}
		
		return cmdNew.toString();
	}
	
	/**
	 * Runs as root when the step's user is root and as the home's owner otherwise. For each
	 * command it prompts in interactive mode, logs the command, writes a START checkpoint, runs
	 * the command and writes a SUCCESS or FAIL checkpoint. A failure throws unless a reboot is
	 * pending.
	 */
	private void runGenericShellCommands(ExecutionStep step, boolean update) 
			throws CommandFailureException {
		int status = 0;
		String command = "";		
		String owner = "";
		OracleHome home = step.getRunsOnOracleHome();
		if (!"root".equals(step.getUser().getValue())) {
			owner = home.getOwner();
		}
		else {
			owner = "root";
		}
		
		ActionType action = step.getAutomationAction();			
		String type = action.getType();
		deployCmd = isDeployCommand(action);

		ArrayList<ExecutionStep.Command> commands = (ArrayList<ExecutionStep.Command>) step.getCommand();					
				
		ArrayList<String> missPatches = GIEnv.getMissPatchesForHome().get(home);		
		if (action instanceof OpatchAction && 
				type.equals("rollback")) {
		
			if (missPatches != null && missPatches.size() > 0) {				 
				// With missing patches 111 and 222 the notice reads: Patch "111,222" are skipped
				// rolling back from "<home>".
				StringBuilder buff = new StringBuilder("Patch \"");
				for (int i = 0; i < missPatches.size(); i++) 
					buff.append(missPatches.get(i)).append(i == missPatches.size()-1 ? "":",");
					
				buff.append("\" are skipped rolling back from \"").append(home.getPath()).append("\".");
				
				GILogger.console(buff.toString());
			}	
		}
		
		for (ExecutionStep.Command cmd : commands) {
			command = cmd.getValue();
			
			if (OPatchEnv.isInteractive()) {
				GILogger.console("opatchauto is going to execute " + 
							     "\"" + command + "\" as user \"" + owner + "\"");
	
				// Any answer other than continuing ends the whole session with
				// ExitOPatchException, which processAllSteps rethrows unchanged.
				boolean proceed = OPatchEnv.proceedWithOperationDefaultYes(
						"Enter 'y' to execute the above command, 'q' to terminate the patching session " +
						"immediately [y|q]:");					
				if (!proceed) {
					// the user aborted the session
					String errMsg = OLogger.getString("OUI-67091", new Object[]{"opatchauto"});
					OLogger.info("OUI-67091", new Object[]{"opatchauto"});
					throw new ExitOPatchException(errMsg);				
				}			
			}

			writeCommands(command);
			
			// Deploy commands in analyze mode stop here, before any checkpoint is written.
			if (!update && deployCmd) {
				continue;
			}
			// START is written even for commands that are then queued for after the reboot.
			ckpMgr.addCheckPoint(command, OPatchCheckPoint.StateStatus.START, owner);
			if(isRebootPatching) {
				// ignore the next steps, add them to the reboot state
				remainingCmds.put(command, owner);
				continue; // not run, will be run after reboot
			}
			if (OPatchEnv.isInteractive()) {
				GILogger.console((update?"Executing":"Analyzing")+" the command \"" 
						                + command + "\"...");
			}
			StringBuilder errorBuff = new StringBuilder();
			// runCommand appends its error text to errorBuff; the text stays empty on success and
			// when a reboot is detected.
			status = runCommand(step, command, owner, update, errorBuff);
			if (status == 0) {
				if (OPatchEnv.isInteractive()) {
					 GILogger.console("Command " + (update?"executed":"analyzed") +
							                     " successfully.\n");
				}
				ckpMgr.addCheckPoint(command, OPatchCheckPoint.StateStatus.SUCCESS, owner);
			} else {
				GILogger.log("Failed to run this command :\n" + command);
				ckpMgr.addCheckPoint(command, OPatchCheckPoint.StateStatus.FAIL, owner);
				// When this command itself triggered the reboot, its nonzero status gets a FAIL
				// checkpoint but no exception, and the rest of the step's commands are queued.
				if (!isRebootPatching) {
					// Re-throw a command failure exception when a command
					// fails, unless a reboot is required
					throw new CommandFailureException(errorBuff.toString());
				}
			}
		}
	}
	
	/**
	 * In deploy mode, warnType 0 adds the -norestart sentence and both types give the manual-run
	 * instruction. In analyze mode warnType is not read. The log entry records the command text;
	 * the caller then drops it.
	 */
	private void showSqlPatchWarning(int warnType, String command, String oh, 
			String owner, boolean update, String instName) {		
			
		StringBuilder buff = new StringBuilder( update ? "\n[WARNING] ":"[WARNING] ");		
		
		if (update) {
			/* warnType = 0 : instances stay down under 'norestart' option
			 * warnType = 1 : instance not running
			 */
			if (warnType == 0) {
				buff.append("The database instances will not be brought up under the 'norestart' option. ");
			}
			
			buff.append("The local database instance '").append(instName);
			buff.append("' from '").append(oh);
			buff.append("' is not running, the following command will NOT be executed:\n");
			buff.append(command).append(".\n"); 
			buff.append("To apply the SQL changes patch all the nodes, bring up the database " +
			 "instance and run this command manually from any one node (run as " + owner + 
			 ").\n");
		} else {			
			/* warnType = 1 : not running
			 */
			buff.append("The local database instance '").append(instName);
			buff.append("' from '").append(oh);
			buff.append("' is not running, datapatch command will not be analyzed.\n");
		}
		
		GILogger.print("\n");
		GILogger.log("Executing the datapatch command:\n" + command);
		GILogger.console(buff.toString());		
	}
	
	/**
	 * Returns the exit status, except that a zero exit from an opatch command whose output
	 * contains "failed" becomes 1. On success with an opatch apply or rollback, it sorts the patch
	 * ids into succ or warn and records log-file locations. Other failures put a message into the
	 * given buffer, and a thrown exception becomes a RuntimeException.
	 */
	private int runCommand(ExecutionStep step, String command, String owner, 
			boolean update, StringBuilder message) {

		ActionType action = step.getAutomationAction();		
		String type = action.getType();
		
		StringBuffer errorBuff = new StringBuffer();
		// Placeholder only; it is replaced by the result of SystemCall.process in both branches.
		SystemCall.ExecReturn er = new SystemCall.ExecReturn(new String[]{command});
		int status = 0;
		try {
			if ("root".equals(owner)) {
				er = SystemCall.process(command);
			}
			else {
				er = SystemCall.process(command, owner);
			}
			
			status = er.getReturnCode();
			
			OracleHome oh = null;
			if (action instanceof OpatchAction && 
					(type.equals("apply") || 
					 type.equals("rollback"))) {				
				oh = step.getRunsOnOracleHome();
			}
			
			if (status == 0) {
				String outputMsg = er.getNormalMessage();
				
				// Commands containing "echo" are exempt from the "failed" scan of opatch output.
				if (action instanceof OpatchAction 
						&& command.indexOf("echo") < 0) {							
					// opatch may report a failure in its output despite a zero exit code
					if(outputMsg.lastIndexOf("failed") != -1) {
						GILogger.log("\nOPATCH COMMAND FAILURE :\n" + outputMsg);
						errorBuff = new StringBuffer("OPatch command " +
								"\"" + command + "\" execution failed"); 
						
						if (type.equals("prereq")) {
							String searchStr = "The details are:\n";
							// Captures the text between "The details are:\n" and a later line
							// starting with "OPatch". For "...The details are:\nConflict with
							// 123\nOPatch failed..." the captured detail is "Conflict with 123".
							Pattern pattern = Pattern.compile(".*" + searchStr + "(.*)\nOPatch.*", Pattern.DOTALL);
							Matcher matcher = pattern.matcher(outputMsg);
							
							if (matcher.matches()) {
								errorBuff.append(": \n");
								errorBuff.append(matcher.group(1).trim()+"\n");
							} else {
								errorBuff.append("\n");
							}									
						}
						else {
							errorBuff.append("\n");
						}
						
						// The location starts 20 characters after "Log file location", skipping
						// the 17-character label and 3 more characters, and ends after the first
						// ".log". "Log file location : /u01/x.log" gives "/u01/x.log".
						if (outputMsg.indexOf("Log file location") != -1) {
							errorBuff.append("Log file location for failed command: " + outputMsg.substring(
									20 + outputMsg.indexOf("Log file location"), 
									4+outputMsg.indexOf(".log")));
						}
						
						status = 1;	
					}
					
					// Per-patch results are recorded only when no failure was found above.
					if (status == 0 && (type.equals("apply") || 
							type.equals("rollback"))) {						
						// command does not fail, it might be a warning
						String[] args = command.split("\\s+");
		
						String patchLoc = "";							
						String home = "";
						String id = "";
						
						boolean phBaseFile = false;						
						
						ArrayList<String> ids = new ArrayList<String>();						
						List<PatchObject> patches = null;
						
						// Reads options from the command: the token after -local (apply only) is
						// the patch location, -phBaseFile sets a flag, the token after -id is the
						// id list, and -oh takes the home and ends the scan. Options after -oh are
						// not examined.
						for (int i = 0; i < args.length; i++) {		
							if (type.equals("apply") && 
									args[i].equals("-local")) {		
								patchLoc = args[++i];
							}
							else if (args[i].equals("-phBaseFile")) {
								// using phbaseFile
								phBaseFile = true;
							}
							else if (args[i].equals("-id")) {
								id = args[++i];
							}
							else if (args[i].equals("-oh")) {
								home = args[++i];
								break;
							}
						}					
						
						// With a patch base file, the patches are the session's RAC list if the
						// step's home is a session RAC home, else its CRS list if it is a session
						// CRS home. The home printed is the step's home path.
						if (phBaseFile) {
							// a list of patches						
							if (giSessionInfo.getSessionRacHomes().contains(oh)) {
								patches = giSessionInfo.getRACPatches();
							}
							else if (giSessionInfo.getSessionCrsHomes().contains(oh)) {
								patches = giSessionInfo.getCRSPatches();
							}
							home = oh.getPath();
						}
						else  { // only one patch
							if (type.equals("apply")) {								
								try {
									// If the patch location cannot be read, id stays empty and an
									// empty id is recorded.
									id = new PatchObject(patchLoc).getPatchID();
								} catch(Exception e) {
								}
								
								ids.add(id);
							}
							else if (type.equals("rollback")) {																
								// "111,222" from -id yields the ids 111 and 222.
								ids.addAll(Arrays.asList(id.split(",")));
							}							
						}					
						
						String errorMsg = er.getErrorMessage();
						// Any stderr text on a zero exit counts as a warning.
						boolean warning = (errorMsg != null && !errorMsg.equals(""));
						
						if (type.equals("apply")) {
							// CRS Patches Log Files							
							if (oh.getHomeType().equals("crs")) {
								crsLogFileNamesAndLocations.append("Log file location for " + type + 
																		" session for patch " + id + ": " + 
										outputMsg.substring(
										20 + outputMsg.indexOf(
										"Log file location"), 
										4+outputMsg.indexOf(".log"))+"\n");			
							} else { // RAC Patches Log Files
								racLogFileNamesAndLocations.append("Log file location for " + type + 
																		" session for patch " + id + ": " + 
										outputMsg.substring(
										20 + outputMsg.indexOf(
										"Log file location"), 
										4+outputMsg.indexOf(".log"))+"\n");		
							}
														
							if (!phBaseFile) {		
								GILogger.console("Patch \"" + patchLoc + (warning? "\" ":"\" successfully ") +
										(update? "applied to":"analyzed on") + " \"" + home + 
										(warning? "\" with warning." : "\".") + (update? "":"\n"));
							}
							else {
								for (PatchObject po : patches) {		
									ids.add(po.getPatchID());
									GILogger.console("Patch \"" + po.getPatchLocation() + 
											(warning ? "\" ": "\" successfully ") +
											(update ? "applied to":"analyzed on") + " \"" + home + 
											(warning ? "\" with warning." : "\".") + (update? "":"\n"));
								}
							}						
						}
						else if (type.equals("rollback")) {				
							// A patch base file rolls back the session's patches of the home.
							if (phBaseFile) {
								for (PatchObject po : patches) {
									ids.add(po.getPatchID());
								}
								id = String.join(",", ids);
							}
							GILogger.console("Patch \"" + id + (warning ? "\" " : "\" successfully ") +
									(update ? "rolled back from" : "analyzed on") + " \"" + home + (warning ? "\" with warning." : "\".") + (update? "":"\n"));
							
							if (oh.getHomeType().equals("crs")) {
								crsLogFileNamesAndLocations.append("Log file location for " + type + 
																		" session for patch " + id + ": " + 
										outputMsg.substring(
										20 + outputMsg.indexOf(
										"Log file location"), 
										4+outputMsg.indexOf(".log"))+"\n");			
							} else {
								racLogFileNamesAndLocations.append("Log file location for " + type + 
																		" session for patch " + id + ": " + 
										outputMsg.substring(
										20 + outputMsg.indexOf(
										"Log file location"), 
										4+outputMsg.indexOf(".log"))+"\n");			
							}
						}	
						
						// The first entry for a home stores this ids list itself; later entries
						// append to it.
						if (!warning) {
							if (succ.get(oh) != null) {
								succ.get(oh).addAll(ids);
							}
							else {
								succ.put(oh, ids);
							}
						}
						else {
							if (warn.get(oh) != null) {
								warn.get(oh).addAll(ids);
							}
							else {
								warn.put(oh, ids);
							}
						}
					} 
					else if (!update && status == 0) {						
						String errorMsg = er.getErrorMessage();
						if (errorMsg != null && !errorMsg.equals("")) {
							GILogger.console(
						    "OPatch command \"" + command + 
						    "\" completed with warning. Please refer to the log file for details.\n");
						}
					}
				}  
				
				GILogger.logOnly("Successfully executed the above command.\n");
				GILogger.debug("Output from the command:");
				GILogger.debug(outputMsg);
				GILogger.debug("\nSuccessfully executed the command: \n" + command+"\n");
			} 
			else {
				String normalMsg = er.getNormalMessage();
				String errorMsg = er.getErrorMessage();
				// The reboot message is detected only in standard output. It writes a REBOOT
				// checkpoint, queues this command and sets the flag, leaving the error text empty.
				if(normalMsg.contains("CLSRSC-400: A system reboot is required to continue installing.")) {
					ckpMgr.addCheckPoint("REBOOT", OPatchCheckPoint.StateStatus.START, "Reboot patching session flag");
					remainingCmds.put(command, owner);
					isRebootPatching = true;
				} else {
					GILogger.log("\nCOMMAND EXECUTION FAILURE :\n" + normalMsg + 
									"\nERROR:\n" + errorMsg);
		
					errorBuff = new StringBuffer("Command " +
							"\"" + command + "\" execution failed");
		
					if (errorMsg != null && !errorMsg.equals("")) {
						errorBuff.append(": \n");
						errorBuff.append(errorMsg.trim()+"\n");
					}
					else {
						errorBuff.append("\n");
					}							
					
					if (normalMsg.indexOf("Log file location") != -1) {
						errorBuff.append("\nLog file Location for the failed command: " + normalMsg.substring(
								20 + normalMsg.indexOf("Log file location"), 
								4+normalMsg.indexOf(".log")));
					}
				}					
			}
		}
		catch (Exception e) {
			GILogger.log("\nEXCEPTION CAUGHT:\n" + e.getMessage());
			GILogger.log("Failed to run this command :\n" + command);
			errorBuff = new StringBuffer(
					"Failed to run the command :\n" + command + "\n");	
			
			if (e.getMessage() != null && !e.getMessage().equals(""))
				errorBuff.append(e.getMessage()+"\n");
			
			RuntimeException re = new RuntimeException(errorBuff.toString());
			re.setStackTrace(e.getStackTrace());
			throw re;
		}
		
		// Appends nothing on success or reboot detection, so the caller's buffer stays empty.
		message.append(errorBuff);
		
		return status;
	}
	
	/**
	 * Runs /usr/sbin/slibclean as the current user. A failure's CommandFailureException is caught
	 * by the Throwable handler below, so it reaches processAllSteps as a RuntimeException and
	 * becomes exit code 2 there.
	 */
	private void unloadAIXfiles() throws CommandFailureException {				
		try {
			GILogger.log("Executing command: \n/usr/sbin/slibclean");			
			SystemCall.ExecReturn er = SystemCall.process("/usr/sbin/slibclean");
			
			String normalMsg = er.getNormalMessage();
			if (!er.isOK()) {
				String errorMsg = er.getErrorMessage();
				GILogger.log("\nCOMMAND EXECUTION FAILURE :\n" + normalMsg + 
						"\nERROR:\n" + errorMsg);
			
				StringBuffer errorBuff = new StringBuffer("Command " +
						"\"/usr/sbin/slibclean\" execution failed");
			
				if (errorMsg != null && !errorMsg.equals("")) {
					errorBuff.append(": \n");
					errorBuff.append(errorMsg.trim()+"\n");
				}
				else {
					errorBuff.append(".\n");
				}							
	
				throw new CommandFailureException(errorBuff.toString());				
			}
			
			GILogger.logOnly("Successfully executed the above command.\n");
			GILogger.debug("Output from the command:");					
			GILogger.debug(normalMsg);
		
			GILogger.debug("\nSuccessfully executed the command: \n/usr/sbin/slibclean\n");	
		}
		catch (Throwable t) {
			GILogger.log("\nEXCEPTION CAUGHT:\n" + t.getMessage());					
			GILogger.log("Failed to run this command :\n/usr/sbin/slibclean");
			StringBuffer errorBuff = new StringBuffer(
					"Failed to run the command :\n/usr/sbin/slibclean\n");	
			
			if (t.getMessage() != null && !t.getMessage().equals(""))
				errorBuff.append(t.getMessage()+"\n");
			
			RuntimeException re = new RuntimeException(errorBuff.toString());
			re.setStackTrace(t.getStackTrace());
			throw re;
		}	
	}
						
	/**
	 * Must run after processAllSteps. Every session CRS patch id is added to fail for each session
	 * CRS home, and every RAC patch id for each RAC home. Ids that succeeded, were missing or gave
	 * warnings are then removed, and whatever remains is reported as failed. Each section prints
	 * ids as "a, b", taken from the list's "[a, b]" form.
	 */
	public void printSummaryInfo() {	
		StringBuffer buff = new StringBuffer("");
			
		if (giSessionInfo.op == GIPatching.GIPatchingOperation.APPLY) {
			buff.append("Apply Summary:\n");	
		} else {
			buff.append("Rollback Summary:\n");	
		}		

		ArrayList<OracleHome> crsHomes = giSessionInfo.getSessionCrsHomes();
		ArrayList<OracleHome> racHomes = giSessionInfo.getSessionRacHomes(); 
		
		List<PatchObject> racPos = giSessionInfo.getRACPatches();
		List<PatchObject> crsPos = giSessionInfo.getCRSPatches();
		
		for (OracleHome oh : crsHomes) {
			for (PatchObject po : crsPos) {			
				String id = po.getPatchID();
				if (fail.get(oh) != null) {
					fail.get(oh).add(id);
				}
				else {
					ArrayList<String> pids = new ArrayList<String>();
					pids.add(id);
					fail.put(oh, pids);
				}
			}
		}
		
		for (OracleHome oh : racHomes) {
			for (PatchObject po : racPos) {
				String id = po.getPatchID();
				if (fail.get(oh) != null) {
					fail.get(oh).add(id);
				}
				else {
					ArrayList<String> pids = new ArrayList<String>();
					pids.add(id);
					fail.put(oh, pids);
				}
			}
		}
		
		// Homes are sorted with the same comparator in every section, so the output order is
		// stable.
		GIPatchingPrereq.HomeComparator comparator = new GIPatchingPrereq.HomeComparator();
		
		ArrayList<OracleHome> homeList = new ArrayList<OracleHome>();
		homeList.addAll(succ.keySet());
		Collections.sort(homeList, comparator);
		Iterator<OracleHome> homes = homeList.iterator();
		if (homes.hasNext()) {
			buff.append("Following patch(es) are successfully " + 
					(giSessionInfo.ANALYZE? "analyzed" : (giSessionInfo.op == GIPatching.GIPatchingOperation.APPLY) ? "installed" : "rolled back") +  ":\n");
			while (homes.hasNext()) {
				OracleHome oh = homes.next();
				String ids = succ.get(oh).toString();
				
				if (oh.getHomeType().equals("crs")) {
					buff.append("GI_HOME=");
				} else {
					buff.append("DB_HOME=");
				}
				
				buff.append(oh.getPath() + ":" + ids.substring(1, ids.length()-1) + "\n");
				if (fail.get(oh) != null) {
					fail.get(oh).removeAll(succ.get(oh));
				}
			}				
		}
		
		homeList = new ArrayList<OracleHome>();
		// Missing patches come from GIEnv, as collected for the home before patching, and are not
		// recorded by this class.
		HashMap<OracleHome, ArrayList<String>> miss = GIEnv.getMissPatchesForHome();
		homeList.addAll(miss.keySet());
		Collections.sort(homeList, comparator);
		homes = homeList.iterator();
		if (homes.hasNext()) {
			buff.append("\nFollowing patch(es) are skipped as a result of not existing in oracle home"+
				 ":\n");
						
			while (homes.hasNext()) {
				OracleHome oh = homes.next();
				String ids = miss.get(oh).toString();
				if (oh.getHomeType().equals("crs")) {
					buff.append("GI_HOME=");
				} else {
					buff.append("DB_HOME=");
				}
				buff.append(oh.getPath() + ":" + ids.substring(1, ids.length()-1) + "\n");
				if (fail.get(oh) != null) {
					fail.get(oh).removeAll(miss.get(oh));
				}
			}				
		}
		
		homeList = new ArrayList<OracleHome>();
		homeList.addAll(warn.keySet());
		Collections.sort(homeList, comparator);			
		homes = homeList.iterator();
		if (homes.hasNext()) {
			buff.append("\nopatchauto ran into some warnings during ");
			if (giSessionInfo.ANALYZE)
				buff.append("analyze");
			else if (giSessionInfo.op == GIPatching.GIPatchingOperation.APPLY)
				buff.append("patch installation");
			else if (giSessionInfo.op == GIPatching.GIPatchingOperation.ROLLBACK)
				buff.append("patch rollback");
			
								
			buff.append(" (Please see log file for details):\n");
			
			while (homes.hasNext()) {
				OracleHome oh = homes.next();
				String ids = warn.get(oh).toString();
				if (oh.getHomeType().equals("crs")) {
					buff.append("GI_HOME=");
				} else {
					buff.append("DB_HOME=");
				}
				
				buff.append(oh.getPath() + ":" + ids.substring(1, ids.length()-1) + "\n");
				
				if (fail.get(oh) != null) {
					fail.get(oh).removeAll(warn.get(oh));
				}
			}				
		}
		
		// The failed section is printed only if at least one id is left; homes whose lists became
		// empty are skipped.
		homes = fail.keySet().iterator();
		int failedItems = 0;
		while (homes.hasNext()) {
			OracleHome oh = homes.next();
			failedItems += fail.get(oh).size();
		}
		
		if (failedItems > 0) {
			buff.append("\nFollowing patch(es) failed to be " + 
					(giSessionInfo.ANALYZE? "analyzed" : (giSessionInfo.op == GIPatching.GIPatchingOperation.APPLY) ? "installed" : "rolled back") + ":\n");				
			homeList = new ArrayList<OracleHome>();
			homeList.addAll(fail.keySet());
			Collections.sort(homeList, comparator);
			
			homes = homeList.iterator();
			while (homes.hasNext()) {
				OracleHome oh = homes.next();
				if (fail.get(oh) != null && fail.get(oh).size() > 0) {
					String ids = fail.get(oh).toString();
					if (oh.getHomeType().equals("crs")) {
						buff.append("GI_HOME=");
					} else {
						buff.append("DB_HOME=");
					}
					
					buff.append(oh.getPath() + ":" + ids.substring(
						1, ids.length()-1) + "\n");
				}
			}				
		}
				
		// trim removes the leading and trailing blank lines built up by the sections.
		GILogger.console("\n" + buff.toString().trim());	
		
		// Log-file locations go only to the log, not to the console.
		if (racLogFileNamesAndLocations.length() > 0) {
			GILogger.log("RAC Patches Log File Locations:\n" + racLogFileNamesAndLocations.toString());
		}
		if (crsLogFileNamesAndLocations.length() > 0) {
			GILogger.log("CRS Patches Log File Locations:\n" + crsLogFileNamesAndLocations.toString());
		}
	}
}
