package oracle.opatch;

import java.io.File;
import java.io.FileNotFoundException;

import model.patchmodel.GenericPatch;

/**
 * A patch directory of the session; its id is the directory's name.
 */
public class PatchObject extends GenericPatch {

	/**
	 * @param patchLocation the patch directory
	 * @throws FileNotFoundException when the location is not a readable directory
	 */
	public PatchObject(String patchLocation) throws FileNotFoundException {
		super(patchLocation);
		File dir = new File(patchLocation);
		if (!dir.isDirectory() || !dir.canRead()) {
			throw new FileNotFoundException("Cannot read the patch directory " + patchLocation);
		}
	}
}
