package oracle.opatch.system.bundle.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of a patch bundle: its automation, its entities and its fvalue. Only the containers
 * are bound; the parts they hold carry no attributes of their own.
 */
@XmlRootElement(name = "bundle")
@XmlAccessorType(XmlAccessType.FIELD)
public class Bundle
{

    protected Automation automation;
    protected Entities entities;
    protected Fvalue fvalue;

    /**
     * Gets the automation part of the bundle.
     */
    public Automation getAutomation()
    {
        return automation;
    }

    /**
     * Sets the automation part of the bundle.
     */
    public void setAutomation(Automation value)
    {
        this.automation = value;
    }

    /**
     * Gets the entities of the bundle.
     */
    public Entities getEntities()
    {
        return entities;
    }

    /**
     * Sets the entities of the bundle.
     */
    public void setEntities(Entities value)
    {
        this.entities = value;
    }

    /**
     * Gets the fvalue part of the bundle.
     */
    public Fvalue getFvalue()
    {
        return fvalue;
    }

    /**
     * Sets the fvalue part of the bundle.
     */
    public void setFvalue(Fvalue value)
    {
        this.fvalue = value;
    }

    /**
     * The automation part of a bundle.
     */
    public static class Automation
    {
    }

    /**
     * The fvalue part of a bundle.
     */
    public static class Fvalue
    {
    }

    /**
     * The list of entities of a bundle.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Entities
    {

        protected List<Entity> entity;

        /**
         * Gets the live list of entities: an Entity is placed by adding it here.
         */
        public List<Entity> getEntity()
        {
            if (entity == null) {
                entity = new ArrayList<Entity>();
            }
            return this.entity;
        }

        /**
         * One entity of a bundle, with its targets.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        public static class Entity
        {

            protected List<Target> target;

            /**
             * Gets the live list of targets: a Target is placed by adding it here.
             */
            public List<Target> getTarget()
            {
                if (target == null) {
                    target = new ArrayList<Target>();
                }
                return this.target;
            }

            /**
             * One target of an entity.
             */
            public static class Target
            {
            }
        }
    }
}
