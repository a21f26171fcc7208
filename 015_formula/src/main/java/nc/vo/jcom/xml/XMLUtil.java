/*
 * Helpers over the JDK DOM API: a new DocumentBuilder from a default factory, and the text of a
 * direct child element.
 */
package nc.vo.jcom.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML工具
 */
public class XMLUtil {

	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * 返回第一个名为tagName的子元素的文本，没有则返回null
	 */
	public static String getFirstChildElementText(Element parent, String tagName) {
		NodeList children = parent.getChildNodes();
		// Only direct children are scanned, not deeper descendants; the first element whose tag
		// name equals tagName exactly wins, and its text, nested elements' text included, is
		// returned trimmed.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && tagName.equals(((Element) child).getTagName())) {
				return child.getTextContent().trim();
			}
		}
		return null;
	}
}
