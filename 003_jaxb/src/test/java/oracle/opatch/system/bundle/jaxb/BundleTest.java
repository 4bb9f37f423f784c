/*
 * Round-trips a bundle through JAXB. A parsed document is checked part by part, then a bundle
 * built with the factory methods is written out and compared with the expected text.
 */
package oracle.opatch.system.bundle.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class BundleTest {

    @Test
    public void readsAndWritesABundle() throws Exception {
        JAXBContext ctx = JAXBContext.newInstance(ObjectFactory.class);
        Bundle read = (Bundle) ctx.createUnmarshaller().unmarshal(new StringReader(
            "<bundle><automation/><entities><entity><target/><target/></entity><entity/>"
            + "</entities><fvalue/></bundle>"));
        assertNotNull(read.getAutomation());
        assertNotNull(read.getFvalue());
        // The empty second entity still counts, giving two, and only the first entity holds the
        // two targets.
        assertEquals(2, read.getEntities().getEntity().size());
        assertEquals(2, read.getEntities().getEntity().get(0).getTarget().size());

        ObjectFactory of = new ObjectFactory();
        Bundle b = of.createBundle();
        b.setEntities(of.createBundleEntities());
        Bundle.Entities.Entity e = of.createBundleEntitiesEntity();
        e.getTarget().add(of.createBundleEntitiesEntityTarget());
        b.getEntities().getEntity().add(e);
        b.setAutomation(of.createBundleAutomation());
        StringWriter out = new StringWriter();
        // fvalue is never set, so it is left out. The written order is automation then entities,
        // even though entities was set first.
        ctx.createMarshaller().marshal(b, out);
        // The XML declaration is removed before comparing.
        assertEquals("<bundle><automation/><entities><entity><target/></entity></entities></bundle>",
            out.toString().replaceFirst("<\\?xml[^>]*\\?>", ""));
    }
}
