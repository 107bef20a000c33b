// Stand-in for the maker's own INI library, which is not to be had: only the members this
// project calls, written from its callers.
package com.rkw;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An INI file: sections ([name]) of key=value pairs, kept in their order. A line break in a value
 * is written as \n (and a backslash as \\), so the value reads back whole.
 */
public class IniFile {

	private final Path path;
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

	/**
	 * Reads the file at path when it exists.
	 */
	public IniFile(String path) {
		this.path = Paths.get(path);
		if (!Files.exists(this.path)) return;
		try {
			Map<String, String> section = null;
			for (String line : Files.readAllLines(this.path, StandardCharsets.UTF_8)) {
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new LinkedHashMap<>();
					sections.put(line.substring(1, line.length() - 1), section);
				} else if (section != null && eq > 0) {
					section.put(line.substring(0, eq), unescape(line.substring(eq + 1)));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean sectionExists(String section) {
		return sections.containsKey(section);
	}

	public void addSection(String section) {
		sections.putIfAbsent(section, new LinkedHashMap<>());
	}

	/**
	 * Sets key in section, replacing the value it had. The section is added when it is missing.
	 */
	public void addValuePair(String section, String key, String value) {
		addSection(section);
		sections.get(section).put(key, value);
	}

	/**
	 * Writes all sections and pairs back to the file.
	 */
	public void writeFile() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
			sb.append('[').append(section.getKey()).append("]\n");
			for (Map.Entry<String, String> pair : section.getValue().entrySet()) {
				String value = pair.getValue().replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
				sb.append(pair.getKey()).append('=').append(value).append('\n');
			}
		}
		try {
			Files.writeString(path, sb, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				c = value.charAt(++i);
				c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
