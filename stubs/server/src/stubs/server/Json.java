/*
 * Reads and writes JSON with plain JDK collections. parse moves one cursor through the text and
 * branches on the first character of each value: objects become LinkedHashMap, so key order is
 * kept, and arrays become ArrayList. Strings, the three literals and numbers are read as well,
 * numbers as Long when they are plain integers and otherwise as Double. parse throws
 * IllegalArgumentException if anything other than whitespace follows the value. write recursively
 * emits compact JSON, escaping quotes, backslashes and control characters.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: a small JSON reader and writer on plain JDK types (objects are
 * LinkedHashMap, arrays ArrayList, numbers Long or Double), so that the stand-in needs no library and its
 * state is readable from every class loader of the test JVM.
 */
public final class Json {

	private final String text;
	private int at;

	private Json(String text) {
		this.text = text;
	}

	public static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.space();
		if (json.at != text.length()) {
			throw json.error();
		}
		return value;
	}

	private Object value() {
		space();
		char c = text.charAt(at);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			at++;
			space();
			if (text.charAt(at) == '}') {
				at++;
				return map;
			}
			do {
				space();
				String key = string();
				space();
				expect(':');
				map.put(key, value());
				space();
			} while (text.charAt(at++) == ',');
			if (text.charAt(at - 1) != '}') {
				throw error();
			}
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			at++;
			space();
			if (text.charAt(at) == ']') {
				at++;
				return list;
			}
			do {
				list.add(value());
				space();
			} while (text.charAt(at++) == ',');
			if (text.charAt(at - 1) != ']') {
				throw error();
			}
			return list;
		}
		if (c == '"') {
			return string();
		}
		for (String word : new String[] {"true", "false", "null"}) {
			if (text.startsWith(word, at)) {
				at += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = at;
		while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
			at++;
		}
		String number = text.substring(start, at);
		if (number.isEmpty()) {
			throw error();
		}
		return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		char c;
		while ((c = text.charAt(at++)) != '"') {
			if (c == '\\') {
				c = text.charAt(at++);
				switch (c) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
				default: sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void expect(char c) {
		if (text.charAt(at++) != c) {
			throw error();
		}
	}

	private void space() {
		while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
			at++;
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + at);
	}

	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	private static void write(Object value, StringBuilder sb) {
		if (value instanceof Map) {
			sb.append('{');
			String comma = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(comma);
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
				comma = ",";
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			String comma = "";
			for (Object item : (List<?>) value) {
				sb.append(comma);
				write(item, sb);
				comma = ",";
			}
			sb.append(']');
		} else if (value instanceof String) {
			sb.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < ' ') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else {
			sb.append(value);
		}
	}
}
