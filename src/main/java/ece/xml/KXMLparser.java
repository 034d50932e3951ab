package ece.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.Stack;

/**
 * Builds the XML tree of a server reply with Android's pull parser.
 */
public class KXMLparser {

	/**
	 * Parses UTF-8 data (a leading byte order mark is skipped) and returns its document element,
	 * or null when the data holds none.
	 */
	public static XML parser(byte[] data) throws Exception {
		if (data == null)
			return null;
		int start = 0;
		// Masked with 0xff because Java bytes are signed. EF BB BF is the UTF-8 byte order mark.
		if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf)
			start = 3;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data, start, data.length - start), "UTF-8");

		XML root = null;
		Stack<XML> open = new Stack<XML>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				XML node = new XML(parser.getName());
				// The first start tag becomes the root. Text outside any element is dropped below.
				if (open.isEmpty())
					root = node;
				else
					open.peek().m_children.add(node);
				open.push(node);
			} else if (event == XmlPullParser.END_TAG) {
				open.pop();
			} else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
				// Appended, so text split by children joins up: <a>x<b/>y</a> gives "xy".
				open.peek().m_text.append(parser.getText());
			}
		}
		return root;
	}
}
