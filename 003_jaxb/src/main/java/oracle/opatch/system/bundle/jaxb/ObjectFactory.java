package oracle.opatch.system.bundle.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
* This object contains factory methods for each
* Java content interface and Java element interface
* generated in the oracle.opatch.system.bundle.jaxb package.
* <p>An ObjectFactory allows you to programatically
* construct new instances of the Java representation
* for XML content. The Java representation of XML
* content can consist of schema derived interfaces
* and classes representing the binding of schema
* type definitions, element declarations and model
* groups.  Factory methods for each of these are
* provided in this class.
*
*/
@XmlRegistry
public class ObjectFactory
{

    /**
     * Create a new ObjectFactory that can be used to create
     * new instances of schema derived classes for package: oracle.opatch.system.bundle.jaxb
     *
     */
    public ObjectFactory()
    {
    }


    /**
    * Create an instance of {@link Bundle }
    *
    */
    public Bundle createBundle()
    {
        // Each call returns a distinct object; this factory caches or reuses nothing.
        return new Bundle();
    }

    /**
     * Create an instance of {@link Bundle.Automation }
     *
     */
    public Bundle.Automation createBundleAutomation()
    {
        return new Bundle.Automation();
    }

    /**
     * Create an instance of {@link Bundle.Entities.Entity }
     *
     */
    public Bundle.Entities.Entity createBundleEntitiesEntity()
    {
        // The new Entity is not attached to any Entities instance; the caller has to place it
        // there.
        return new Bundle.Entities.Entity();
    }

    /**
     * Create an instance of {@link Bundle.Entities.Entity.Target }
     *
     */
    public Bundle.Entities.Entity.Target createBundleEntitiesEntityTarget()
    {
        // This is built with no enclosing Entity instance, so Target is a static nested type and
        // must still be attached to an Entity by the caller.
        return new Bundle.Entities.Entity.Target();
    }

    /**
     * Create an instance of {@link Bundle.Fvalue }
     *
     */
    public Bundle.Fvalue createBundleFvalue()
    {
        return new Bundle.Fvalue();
    }

    /**
     * Create an instance of {@link Bundle.Entities }
     *
     */
    public Bundle.Entities createBundleEntities()
    {
        return new Bundle.Entities();
    }

}
