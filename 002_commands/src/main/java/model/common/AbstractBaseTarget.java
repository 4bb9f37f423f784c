package model.common;

/**
 * A target of the plan's configuration graph: a home, a host or an OMS.
 */
public abstract class AbstractBaseTarget {
}
