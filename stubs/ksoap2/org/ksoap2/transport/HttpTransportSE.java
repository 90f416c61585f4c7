// Stand-in for the ksoap2 library, written for this app's calls only.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Posts a SOAP 1.1 request over HTTP and parses the reply into SoapObjects. */
public class HttpTransportSE {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = buildRequest((SoapObject) env.bodyOut).getBytes(UTF8);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            byte[] reply = readAll(ok ? conn.getInputStream() : conn.getErrorStream());
            Element body = null;
            try {
                body = parseBody(reply);
            } catch (Exception e) {
                if (ok) {
                    throw new IOException("Unreadable SOAP response: " + e.getMessage(), e);
                }
            }
            Element first = body == null ? null : firstChildElement(body);
            if (first != null && "Fault".equals(first.getLocalName())) {
                Element faultString = childByLocalName(first, "faultstring");
                // A fault becomes a plain IOException carrying only the faultstring text, while
                // ksoap2 has its own SoapFault type, an IOException that also keeps the faultcode
                // and detail.
                throw new IOException("SOAP Fault: "
                        + (faultString == null ? "" : faultString.getTextContent()));
            }
            if (!ok) {
                throw new IOException("HTTP request failed, status " + status);
            }
            env.bodyIn = first == null ? null : toSoapObject(first, first.getLocalName());
        } finally {
            conn.disconnect();
        }
    }

    private static String buildRequest(SoapObject request) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\">")
                .append("<soap:Body>")
                .append('<').append(request.getName())
                .append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            sb.append('<').append(name).append('>');
            if (value != null) {
                // Any value, a nested SoapObject included, is written as its String.valueOf text,
                // whereas ksoap2 writes a nested SoapObject as child elements.
                sb.append(escape(String.valueOf(value)));
            }
            sb.append("</").append(name).append('>');
        }
        sb.append("</").append(request.getName()).append('>')
                .append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in == null) {
            return buf.toByteArray();
        }
        try {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buf.toByteArray();
    }

    /** Parses the reply and returns the SOAP Body element, or null if there is none. */
    private static Element parseBody(byte[] reply) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception e) {
            // Not every parser knows this feature (Android's does not); carry on without it.
        }
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
        return childByLocalName(doc.getDocumentElement(), "Body");
    }

    /** Leaf children become String properties, others nested SoapObjects named anyType. */
    private static SoapObject toSoapObject(Element element, String name) {
        SoapObject result = new SoapObject(element.getNamespaceURI(), name);
        // Attributes on response elements are dropped here, while ksoap2's SoapObject keeps them
        // and can return them by name.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) n;
            // Leaf values are plain Strings here, whereas ksoap2 gives SoapPrimitive objects, so
            // only their toString() text reads the same in both.
            Object value = firstChildElement(child) == null
                    ? child.getTextContent() : toSoapObject(child, "anyType");
            result.addProperty(child.getLocalName(), value);
        }
        return result;
    }

    private static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element childByLocalName(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }
}
