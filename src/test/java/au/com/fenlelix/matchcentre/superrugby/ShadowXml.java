/*
 * Each parse call builds a new namespace-aware SAX parser from the JDK, attaches the given
 * ContentHandler to it and reads the XML from the string.
 */
package au.com.fenlelix.matchcentre.superrugby;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Robolectric lacks the native expat parser behind android.util.Xml.parse; in tests the JDK's SAX
 * parser, namespace-aware like the platform's, parses instead.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    public static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        // A SAXException, including one thrown by the handler, passes through unchanged; any other
        // exception, such as a parser configuration failure, is wrapped in a SAXException to fit
        // the declared signature.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
}
