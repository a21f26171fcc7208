/*
 * Converts JAXB-annotated objects to XML strings and parses XML strings or files back into
 * objects. Each call borrows a Marshaller or Unmarshaller for the class from JaxbPoolManager and
 * frees it in a finally block, so instances are reused and the per-class pool limits how many are
 * out at once. Classes carrying JaxbCDATA go through a Xerces XMLSerializer so that the named
 * elements come out as CDATA. Parsing builds a DOM with external entities and external DTD loading
 * turned off, then unmarshals it. Failures are logged and reported as an empty string or null
 * rather than thrown.
 */
package com.galnovex.iuap.iweb.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.sax.SAXResult;

import org.apache.commons.io.IOUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * 编码解码生成xml
 *
 */
public class JaxbMarshalFactory {
    private static Logger logger = LoggerFactory.getLogger(JaxbMarshalFactory.class);
    /**
     * The single shared instance, created lazily by newIns; it holds no state, because all pooling
     * lives in JaxbPoolManager.
     */
    private static JaxbMarshalFactory factory;

    private JaxbMarshalFactory() {
    }

    public static JaxbMarshalFactory newIns() {
        // The class lock is taken only while the instance is unset, and the second check inside it
        // stops two racing callers from each creating one.
        if (factory == null) {
            synchronized (JaxbMarshalFactory.class) {
                if (factory == null) {
                    factory = new JaxbMarshalFactory();
                }
            }
        }
        return factory;
    }

    /**
     * java对象转换为xml字符串
     *
     * @param jaxbElement java对象
     * @return xml字符串
     */

    public String decodeXML(Serializable jaxbElement) {
        StringWriter writer = new StringWriter();
        // A null object yields an empty string, the same value returned on a marshalling failure.
        if (jaxbElement == null) {
            return "";
        }
        Marshaller marshaller = null;
        Class clazz = jaxbElement.getClass();
        String xml = null;
        try {
            // Null if the thread is interrupted while waiting; setProperty then throws, the catch
            // returns an empty string, and freeing a null is ignored.
            marshaller = (Marshaller) JaxbPoolManager.getMarshaller(clazz);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // 指定的元素以CDATA方式输出
            JaxbCDATA jaxbCDATA = (JaxbCDATA) clazz.getAnnotation(JaxbCDATA.class);
            if ((jaxbCDATA != null) && (jaxbCDATA.elements() != null) && (jaxbCDATA.elements().length > 0)) {

                // The marshaller feeds SAX events into this serializer, which writes into the same
                // writer that the plain path uses.
                XMLSerializer serializer = getXMLSerializer(writer, jaxbCDATA.elements());
                SAXResult result = new SAXResult(serializer.asContentHandler());
                marshaller.marshal(jaxbElement, result);
            } else {
                marshaller.marshal(jaxbElement, writer);
            }
            xml = writer.toString();
            return xml;
        } catch (Exception e) {
            logger.error("decodeXML" + "error; message: " + e.getMessage(), e);
            return "";
        } finally {
            // Runs on success and on failure, returning the marshaller and its semaphore permit;
            // without it, later calls for this class would block once all permits are taken.
            JaxbPoolManager.freeMarshaller(marshaller, clazz);
            IOUtils.closeQuietly(writer);
        }
    }

    private static XMLSerializer getXMLSerializer(StringWriter out, String[] CDataElements) {
        OutputFormat format = new OutputFormat();
        // Text inside elements with these names is written as CDATA sections instead of as escaped
        // characters.
        format.setCDataElements(CDataElements);
        format.setPreserveSpace(true);
        format.setIndenting(false);
        XMLSerializer serializer = new XMLSerializer(format);
        serializer.setOutputCharStream(out);
        return serializer;
    }

    /**
     * xml字符串转换为java对象
     *
     * @param clazz 返回类
     * @param xml   xml字符串
     * @return java对象
     */

    @SuppressWarnings("unchecked")
    public <T> T encodeXML(Class<T> clazz, String xml) {
        Unmarshaller unmarshaller;
        if (xml == null) {
            return null;
        }

        // Null if the thread is interrupted while waiting; unmarshal then throws inside the try
        // below, and the method returns null.
        unmarshaller = (Unmarshaller) JaxbPoolManager.getUnMarshaller(clazz);
        byte[] xmlByte = null;
        try {
            xmlByte = xml.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            logger.error("XMLtoByte Error:" + xml, e1);
            return null;
        }
        if (xmlByte == null) {
            return null;
        }

        InputStream reader = new ByteArrayInputStream(xmlByte);

        try {

            // A new factory for each call; the three features stop the parser from loading
            // external general entities, parameter entities and external DTDs.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 防止XXE
            dbf.setExpandEntityReferences(false);
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(reader);
            // Unmarshalling from the parsed DOM rather than the raw stream means JAXB sees only
            // what the restricted parser produced.
            return (T) unmarshaller.unmarshal(document);
        } catch (Exception e) {
            logger.error("encodeXML" + clazz.getName() + ";Error message: " + e.getMessage() + "XML:" + xml, e);
            return null;
        } finally {
            JaxbPoolManager.freeUnMarshaller(unmarshaller, clazz);
            IOUtils.closeQuietly(reader);
        }
    }

    public <T> T encodeXML(Class<T> clazz, File xml) {
        Unmarshaller unmarshaller;
        if (xml == null) {
            return null;
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 防止XXE
        dbf.setExpandEntityReferences(false);
        // Borrowed before the try, and the finally block below returns it on every path through
        // the try.
        unmarshaller = (Unmarshaller) JaxbPoolManager.getUnMarshaller(clazz);
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(xml);
            return (T) unmarshaller.unmarshal(document);
        } catch (Exception e) {
            logger.error("encodeXML " + ";Error message: " + e.getMessage(), e);
            return null;
        } finally {
            JaxbPoolManager.freeUnMarshaller(unmarshaller, clazz);
        }
    }
}
