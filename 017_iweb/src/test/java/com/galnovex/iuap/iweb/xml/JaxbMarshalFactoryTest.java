/*
 * Round-trips a Note through JaxbMarshalFactory: decodeXML turns the object into XML text and
 * encodeXML parses it back, checking both the CDATA element and the plain one.
 */
package com.galnovex.iuap.iweb.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class JaxbMarshalFactoryTest {

	@XmlRootElement
	@JaxbCDATA(elements = { "^body" }) // Xerces names an element "namespace^local"
	public static class Note implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String body;
	}

	@Test
	public void marshalsWithCdataAndBack() {
		Note note = new Note();
		note.title = "a<b";
		note.body = "<p>x & y</p>";
		String xml = JaxbMarshalFactory.newIns().decodeXML(note);
		// The body listed in @JaxbCDATA is written unescaped inside a CDATA section.
		assertTrue(xml, xml.contains("<body><![CDATA[<p>x & y</p>]]></body>"));
		// A field not listed keeps normal escaping, so "<" becomes &lt;.
		assertTrue(xml, xml.contains("<title>a&lt;b</title>"));
		Note back = JaxbMarshalFactory.newIns().encodeXML(Note.class, xml);
		assertEquals("a<b", back.title);
		assertEquals("<p>x & y</p>", back.body);
	}
}
