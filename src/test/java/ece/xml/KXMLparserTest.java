/*
 * Parses a UTF-8 server reply that starts with a byte-order mark and checks the lookups of the
 * resulting XML tree. find1stByName and findByName search only direct children, text is trimmed,
 * and CDATA comes back unescaped.
 */
package ece.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class KXMLparserTest {

	@Test
	public void nestedItemsOfAReplyAreFoundByTheirTags() throws Exception {
		String reply = "\uFEFF<?xml version=\"1.0\" encoding=\"utf-8\"?><root><loginstatus> 200 </loginstatus>"
				+ "<tuiyouinfo><item><userid>7</userid><nickname>小明</nickname></item>"
				+ "<item><userid>8</userid><nickname><![CDATA[a&b]]></nickname><item><userid>9</userid></item></item></tuiyouinfo></root>";
		XML root = KXMLparser.parser(reply.getBytes(StandardCharsets.UTF_8));

		assertEquals("200", root.find1stByName("loginstatus").getText());
		Vector<XML> items = root.find1stByName("tuiyouinfo").findByName("item");
		// The item holding userid 9 sits inside the second item, not directly under tuiyouinfo, so
		// two items are found rather than three.
		assertEquals(2, items.size());
		assertEquals("小明", items.get(0).find1stByName("nickname").getText());
		assertEquals("a&b", items.get(1).find1stByName("nickname").getText());
		assertEquals("8", items.get(1).find1stByName("userid").getText());
		// userid appears only deeper down, under tuiyouinfo's items, so a lookup from the root
		// finds nothing.
		assertNull(root.find1stByName("userid"));
		// An element that holds only child elements gives empty text.
		assertEquals("", root.find1stByName("tuiyouinfo").getText());
	}
}
