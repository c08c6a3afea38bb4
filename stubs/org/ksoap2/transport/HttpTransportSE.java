// A small stand-in for the ksoap2-android library (which no package registry serves),
// written for this app: posts a SOAP 1.1 request, .NET style (the only form the app sends), over
// HttpURLConnection and parses the answer.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class HttpTransportSE {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = requestXml(envelope.bodyOut).getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			Element first = null;
			try {
				first = firstElement(body(in));
			} catch (Exception e) {
				if (status < 400) {
					throw new IOException("Unreadable SOAP response: " + e.getMessage(), e);
				}
			}
			if (first != null && SOAP_NS.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
				throw new IOException(faultString(first));
			}
			if (status >= 400) {
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
			}
			if (first == null) {
				throw new IOException("Empty SOAP body");
			}
			envelope.bodyIn = toSoapObject(first, first.getLocalName());
		} finally {
			connection.disconnect();
		}
	}

	private static String requestXml(Object bodyOut) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
		if (bodyOut instanceof SoapObject) {
			SoapObject object = (SoapObject) bodyOut;
			String tag = object.getName();
			xml.append('<').append(tag).append(" xmlns=\"").append(escape(object.getNamespace())).append("\">");
			writeProperties(xml, object);
			xml.append("</").append(tag).append('>');
		}
		return xml.append("</soap:Body></soap:Envelope>").toString();
	}

	private static void writeProperties(StringBuilder xml, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			xml.append('<').append(name).append('>');
			if (value instanceof SoapObject) {
				writeProperties(xml, (SoapObject) value);
			} else if (value != null) {
				xml.append(escape(value.toString()));
			}
			xml.append("</").append(name).append('>');
		}
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private static Element body(InputStream in) throws Exception {
		if (in == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Document document = builder.parse(in);
			NodeList bodies = document.getElementsByTagNameNS(SOAP_NS, "Body");
			return bodies.getLength() == 0 ? null : (Element) bodies.item(0);
		} finally {
			in.close();
		}
	}

	private static Element firstElement(Node parent) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String faultString(Element fault) {
		for (Node n = fault.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "faultstring".equals(n.getLocalName())) {
				return n.getTextContent();
			}
		}
		return "SOAP Fault";
	}

	/** Child elements become properties: nested or empty ones a SoapObject "anyType", text a String. */
	private static SoapObject toSoapObject(Element element, String name) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), name);
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				String text = child.getTextContent();
				if (firstElement(child) != null || text.length() == 0) {
					object.addProperty(child.getLocalName(), toSoapObject(child, "anyType"));
				} else {
					object.addProperty(child.getLocalName(), text);
				}
			}
		}
		return object;
	}
}
