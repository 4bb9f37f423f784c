package model.patchmodel;

/**
 * A composite patch, made of sub-patches and applied as one.
 */
public class CompositePatch extends GenericPatch {
}
