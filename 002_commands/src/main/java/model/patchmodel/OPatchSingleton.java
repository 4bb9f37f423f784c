package model.patchmodel;

/**
 * A single patch.
 */
public class OPatchSingleton extends GenericPatch {
}
