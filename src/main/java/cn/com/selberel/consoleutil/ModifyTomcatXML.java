package cn.com.selberel.consoleutil;

import cn.com.voltronicpower.configure.SystemEnv;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and changes the monitor server's conf/server.xml.
 */
public class ModifyTomcatXML {

	/**
	 * Sets port on the element that holds the value, such as protocol="HTTP/1.1",
	 * protocol="AJP/1.3" or shutdown="SHUTDOWN".
	 */
	public static void xmlUpdate(String port, String value) throws Exception {
		xmlUpdate("port", port, null, value);
	}

	/**
	 * Sets attr to value on the element whose matchAttr is matchValue; a null matchAttr matches any
	 * attribute.
	 */
	public static void xmlUpdate(String attr, String value, String matchAttr, String matchValue) throws Exception {
		File file = serverXml();
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		find(document, matchAttr, matchValue).setAttribute(attr, value);
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
	}

	/** The attr of the element whose matchAttr is matchValue. */
	public static String xmlRead(String attr, String matchAttr, String matchValue) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml());
		return find(document, matchAttr, matchValue).getAttribute(attr);
	}

	private static Element find(Document document, String matchAttr, String matchValue) {
		NodeList elements = document.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			NamedNodeMap attributes = elements.item(i).getAttributes();
			for (int j = 0; j < attributes.getLength(); j++) {
				Node attribute = attributes.item(j);
				if ((matchAttr == null || matchAttr.equals(attribute.getNodeName()))
						&& matchValue.equals(attribute.getNodeValue())) {
					return (Element) elements.item(i);
				}
			}
		}
		throw new IllegalArgumentException("No element with " + matchValue + " in " + serverXml());
	}

	private static File serverXml() {
		return new File(SystemEnv.getCatalinaBase(), "conf" + File.separator + "server.xml");
	}
}
