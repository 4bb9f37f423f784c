package oracle.opatch.oplan.cmdtranslator.commands;

import java.util.ArrayList;
import java.util.List;

import model.common.OracleHome;
import model.patchmodel.CompositePatch;
import model.patchmodel.GenericPatch;
import model.patchmodel.OPatchSingleton;

import oracle.opatch.oplan.cmdtranslator.CommandBuilder;
import oracle.opatch.oplan.cmdtranslator.CommandContext;
import oracle.opatch.oplan.cmdtranslator.CommandUtils;
import oracle.opatch.oplan.oplan.OPlan;
import oracle.opatch.oplan.oplan.OPlanInternalException;
import oracle.opatch.oplan.patch.ApplicabilityTarget;
import oracle.opatch.system.automation.jaxb.ActionType;
import oracle.opatch.system.automation.jaxb.OpatchAction;
import oracle.opatch.system.automation.jaxb.Strategy;

/**
 * This class represents a <code>opatch prereq</code> action.
 */
public class OPatchPrereqCommand extends SimpleShellCommand {

	/**
	 * Constructs the class.
	 * @param automationAction patch action
	 * @param prereq_name name of the prereq to run
	 */
	public OPatchPrereqCommand(ActionType automationAction,
			String prereq_name) {
		super(automationAction);
		this.prereq_name = prereq_name;
	}

	/**
	 * Inserted verbatim after "prereq" in every generated command line. It is set once, by the
	 * constructor.
	 */
	String prereq_name = null;

	/**
	 * This method will return one OPatch prereq command for each singleton or
	 * composite patch applicable to the home type of the given Oracle home.
	 * 
	 * @param context command context
	 * @return commands like : <opatch path> prereq <prereq name> 
	 *         -ph <patch location><inventory pointer option>
	 *         -oh <oracle home>
	 */
	@Override
	public List<String> getShellCommands(CommandContext context) {
		// Enum valueOf needs the home type to match a constant name exactly. Any other value
		// throws IllegalArgumentException.
		OracleHome oh = context.getFirstTarget(OracleHome.class);
		List<GenericPatch> patches = OPlan
				.getInstance()
				.getOPlanEnv()
				.getPatchesBag()
				.getPatchesForTargetType(
						ApplicabilityTarget.OPlanRecognizedApplicabilityTarget
								.valueOf(oh.getHomeType()));
		// Sorting by id keeps the generated commands in the same order from run to run.
		List<GenericPatch> sortedPatches = CommandUtils.sortPatchesById(patches);
		List<String> cmds = new ArrayList<String>();
		// This option goes straight after the patch location with no separator, so it must start
		// with its own space or be empty.
		String invPtrOption = CommandUtils.getInvPtrOption(oh);
		String opatchPath = CommandUtils.getOPatchPath(oh);
		if (patches != null) {
			for (GenericPatch patch : sortedPatches) {
				// Other patch kinds are skipped, so the result can be empty even when patches
				// exist for the home type.
				if (patch instanceof OPatchSingleton
						|| patch instanceof CompositePatch) {
					// Example: patch location /stage/101, prereq CheckConflict and an empty
					// pointer option give "<opatch> prereq CheckConflict -ph /stage/101 -oh
					// <home>".
					cmds.add(opatchPath + " prereq " + this.prereq_name + " " 
							+ "-ph " + patch.getPatchLocation() + invPtrOption
							+ " -oh " + oh.getPath());
				}
			}
		}
		return cmds;
	}

	/**
	 * Builder for this command.
	 */
	public static class Builder implements
    CommandBuilder<OPatchPrereqCommand > {

		private String getPrereqName(OpatchAction oa) {
			for ( OpatchAction.Parameter p : oa.getParameter() ) {
				// The name match is exact and case-sensitive, and the first matching parameter
				// wins.
				if (p.getName().equals("PrereqName")) {
					return p.getValue();
				}
			}
			// A prereq action without this parameter cannot be translated, so building fails here
			// instead of emitting a command with no prereq name.
			throw new OPlanInternalException("opatch prereq with no PrereqName paramater");
		}

		@Override
		public OPatchPrereqCommand getCommand(ActionType a, Strategy s) {
			// Only opatch actions whose type is exactly "prereq" are taken. Null means this
			// builder does not handle the action.
			if (a instanceof OpatchAction && a.getType().equals("prereq")) {
				OpatchAction oa = (OpatchAction) a;
				return new OPatchPrereqCommand(a, getPrereqName(oa));
			}
			return null;
		}
	}
}
