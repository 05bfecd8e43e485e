/*
 * Replacement for the ksoap2 SOAP client's HTTP transport (see org.ksoap2.SoapEnvelope): posts
 * the envelope's bodyOut as a SOAP 1.1 request and sets bodyIn to the answer's first body element.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(write((SoapObject) envelope.bodyOut));
		}
		// Any status but 200 throws an IOException here, so a SOAP fault sent with HTTP 500
		// becomes no SoapFault, unlike ksoap2, which parses it.
		if (connection.getResponseCode() != 200) {
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
		}
		try (InputStream in = connection.getInputStream()) {
			envelope.bodyIn = read(in);
		}
	}

	/** The SOAP 1.1 envelope whose body is that object. */
	public static byte[] write(SoapObject body) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(ENV).append("\"><soap:Body><").append(body.name).append(" xmlns=\"")
				.append(body.namespace).append("\">");
		for (String[] property : body.properties) {
			xml.append('<').append(property[0]).append('>')
					.append(property[1].replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(property[0]).append('>');
		}
		xml.append("</").append(body.name).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The first element in a SOAP envelope's body, with its child elements' text. */
	public static SoapObject read(InputStream envelope) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node body = factory.newDocumentBuilder().parse(envelope).getElementsByTagNameNS(ENV, "Body").item(0);
		Element first = firstElement(body.getFirstChild());
		SoapObject object = new SoapObject(first.getNamespaceURI(), first.getLocalName());
		for (Element e = firstElement(first.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			// Each child keeps only its text content, so nested elements flatten into one string,
			// where ksoap2 builds nested objects.
			object.addProperty(e.getLocalName(), e.getTextContent());
		}
		return object;
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
