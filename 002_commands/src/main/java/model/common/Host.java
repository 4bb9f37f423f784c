package model.common;

/**
 * A host on which homes are installed.
 */
public class Host extends AbstractBaseTarget {

    private final String name;

    /**
     * Constructs the host.
     * @param name host name
     */
    public Host(String name) {
        this.name = name;
    }

    /**
     * @return the host name
     */
    public String getName() {
        return name;
    }
}
