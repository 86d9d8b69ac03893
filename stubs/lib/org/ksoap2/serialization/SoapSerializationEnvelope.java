// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the SOAP 1.1 request, reads the reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    /**
     * The version argument is ignored, so only SOAP 1.1 namespaces are ever written, while ksoap2
     * picks the envelope and XSI namespaces by version.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The first property of the response element: SoapPrimitive for a simple result, SoapObject for a complex one. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).propertyValues.isEmpty()) {
            return null;
        }
        return ((SoapObject) bodyIn).propertyValues.get(0);
    }

    public byte[] toRequestXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>");
        writeObject(xml, (SoapObject) bodyOut);
        xml.append("</v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void writeObject(StringBuilder xml, SoapObject soapObject) {
        String tag = dotNet ? soapObject.getName() : "n0:" + soapObject.getName();
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(soapObject.getNamespace())).append("\">");
        for (int i = 0; i < soapObject.propertyNames.size(); i++) {
            String name = soapObject.propertyNames.get(i);
            Object value = soapObject.propertyValues.get(i);
            if (value == null) {
                xml.append('<').append(name).append(" i:nil=\"true\"/>");
            } else {
                // Each value goes out as String.valueOf text with no i:type attribute, so a nested
                // SoapObject is not written as child elements; ksoap2 by default adds i:type and
                // nests objects.
                xml.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        xml.append("</").append(tag).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the reply envelope into bodyIn; a SOAP Fault or a reply that is no envelope throws IOException. */
    public void parseResponse(InputStream in, int httpStatus) throws IOException {
        Element body = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            for (Element child = firstElement(envelope.getFirstChild()); child != null; child = firstElement(child.getNextSibling())) {
                if ("Body".equals(child.getLocalName())) {
                    body = child;
                }
            }
        } catch (Exception e) {
            throw new IOException("HTTP " + httpStatus + ": resposta SOAP inválida", e);
        }
        if (body == null) {
            throw new IOException("HTTP " + httpStatus + ": resposta sem SOAP Body");
        }
        Element content = firstElement(body.getFirstChild());
        if (content != null && "Fault".equals(content.getLocalName())) {
            Element faultString = firstElement(content.getFirstChild());
            while (faultString != null && !"faultstring".equals(faultString.getLocalName())) {
                faultString = firstElement(faultString.getNextSibling());
            }
            // A fault becomes a plain IOException carrying the faultstring text, whereas ksoap2
            // represents it with its own SoapFault type, which keeps faultcode and faultstring
            // apart.
            throw new IOException(faultString != null ? faultString.getTextContent() : content.getTextContent());
        }
        if (httpStatus >= 400) {
            throw new IOException("HTTP " + httpStatus);
        }
        bodyIn = content == null ? null : toSoapObject(content);
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject soapObject = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child = firstElement(element.getFirstChild()); child != null; child = firstElement(child.getNextSibling())) {
            Object value;
            if ("true".equals(child.getAttributeNS(XSI, "nil"))) {
                value = null;
            } else if (firstElement(child.getFirstChild()) != null) {
                value = toSoapObject(child);
            } else {
                value = new SoapPrimitive(child.getTextContent());
            }
            soapObject.addProperty(child.getLocalName(), value);
        }
        return soapObject;
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
