// Part of the backend stand-in: reads query strings, forms, multipart bodies, JSON and socket.io frames; writes XML and JSON.
package stubs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns raw request text into maps, parts and messages, and builds the XML and JSON replies. pairs
 * splits on the given separator and URL-decodes each key and value through dec. The JSON reader
 * passes a shared one-element int[] cursor through val, ws and str. Unlike a full JSON parser, it
 * keeps numbers and booleans as their text. Replies are assembled from q, tag and item, and xml
 * wraps them in one tuitui root.
 */
class Wire {
	static class Part {
		String name, filename;
		byte[] data;
	}

	/** Query string: '&' and ';' both separate (so the client's literal "&amp;" works), tokens without '=' are dropped. */
	static Map<String, String> query(String raw) {
		return pairs(raw, "[&;]");
	}

	static Map<String, String> form(String body) {
		return pairs(body, "&");
	}

	static Map<String, String> pairs(String s, String sep) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null)
			for (String t : s.split(sep)) {
				int i = t.indexOf('=');
				if (i > 0)
					m.put(dec(t.substring(0, i).trim()), dec(t.substring(i + 1).trim()));
			}
		return m;
	}

	static String dec(String s) {
		try {
			// Where URLDecoder throws on a malformed escape, the text is kept undecoded here
			// instead.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** multipart/form-data parts; lenient about the final delimiter (the client ends without CRLF). */
	static List<Part> multipart(byte[] body, String ctype) {
		List<Part> parts = new ArrayList<>();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
		if (!bm.find())
			return parts;
		String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (s.startsWith("--", start))
				break;
			int hEnd = s.indexOf("\r\n\r\n", start);
			if (hEnd < 0)
				break;
			String hdr = s.substring(start, hEnd);
			int next = s.indexOf(delim, hEnd + 4), end = next < 0 ? body.length : s.startsWith("\r\n", next - 2) ? next - 2 : next;
			Part p = new Part();
			p.name = attr(hdr, "name");
			p.filename = attr(hdr, "filename");
			p.data = Arrays.copyOfRange(body, hEnd + 4, end);
			parts.add(p);
			pos = next;
		}
		return parts;
	}

	static String attr(String hdr, String name) {
		Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(hdr);
		return m.find() ? m.group(1) : null;
	}

	/** socket.io 0.6 messages in one frame: ~m~N~m~data..., N in Java chars; an unframed text is one message. */
	static List<String> unframe(String s) {
		List<String> l = new ArrayList<>();
		while (s.startsWith("~m~")) {
			int i = s.indexOf("~m~", 3);
			if (i < 0)
				break;
			int n, end;
			try {
				n = Integer.parseInt(s.substring(3, i));
			} catch (NumberFormatException e) {
				break;
			}
			end = Math.min(s.length(), i + 3 + n);
			l.add(s.substring(i + 3, end));
			s = s.substring(end);
		}
		if (!s.isEmpty())
			l.add(s);
		return l;
	}

	static String frame(String data) {
		return "~m~" + data.length() + "~m~" + data;
	}

	/** A small JSON reader: objects become Maps, arrays Lists, strings Strings, other literals their text (null for null). */
	static Object json(String s) {
		return val(s, new int[] {0});
	}

	static Object val(String s, int[] i) {
		ws(s, i);
		char c = s.charAt(i[0]);
		if (c == '{' || c == '[') {
			boolean obj = c == '{';
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			i[0]++;
			ws(s, i);
			if (s.charAt(i[0]) == (obj ? '}' : ']')) {
				i[0]++;
				return obj ? m : l;
			}
			while (true) {
				if (obj) {
					ws(s, i);
					String k = str(s, i);
					ws(s, i);
					if (s.charAt(i[0]++) != ':')
						throw new IllegalArgumentException("':' expected at " + i[0]);
					m.put(k, val(s, i));
				} else
					l.add(val(s, i));
				ws(s, i);
				char d = s.charAt(i[0]++);
				if (d == (obj ? '}' : ']'))
					return obj ? m : l;
				if (d != ',')
					throw new IllegalArgumentException("',' expected at " + i[0]);
			}
		}
		if (c == '"')
			return str(s, i);
		int b = i[0];
		while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0)
			i[0]++;
		String t = s.substring(b, i[0]);
		if (t.isEmpty())
			throw new IllegalArgumentException("value expected at " + b);
		return t.equals("null") ? null : t;
	}

	static void ws(String s, int[] i) {
		while (Character.isWhitespace(s.charAt(i[0])))
			i[0]++;
	}

	static String str(String s, int[] i) {
		if (s.charAt(i[0]++) != '"')
			throw new IllegalArgumentException("string expected at " + i[0]);
		StringBuilder b = new StringBuilder();
		for (char c; (c = s.charAt(i[0]++)) != '"';) {
			if (c == '\\') {
				char e = s.charAt(i[0]++);
				int k = "bfnrt".indexOf(e);
				if (e == 'u') {
					c = (char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16);
					i[0] += 4;
				} else
					c = k >= 0 ? "\b\f\n\r\t".charAt(k) : e;
			}
			b.append(c);
		}
		return b.toString();
	}

	/** A flat JSON object of strings, on one line. */
	static String json(Map<String, String> m) {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, String> e : m.entrySet())
			b.append(b.length() > 1 ? "," : "").append(q(e.getKey())).append(':').append(q(e.getValue()));
		return b.append('}').toString();
	}

	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20 || c == 0x2028 || c == 0x2029)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	static String xml(String inner) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><tuitui>" + inner + "</tuitui>";
	}

	static String tag(String name, Object v) {
		return "<" + name + ">" + esc(String.valueOf(v == null ? "" : v)) + "</" + name + ">";
	}

	/** One &lt;item&gt; with a child per field. */
	static String item(Map<String, String> m) {
		StringBuilder b = new StringBuilder("<item>");
		for (Map.Entry<String, String> e : m.entrySet())
			b.append(tag(e.getKey(), e.getValue()));
		return b.append("</item>").toString();
	}

	/** Text for XML or HTML; characters XML does not allow are dropped. */
	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '&')
				b.append("&amp;");
			else if (c == '<')
				b.append("&lt;");
			else if (c == '>')
				b.append("&gt;");
			else if (c == '"')
				b.append("&quot;");
			else if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
				b.append(c);
		}
		return b.toString();
	}
}
