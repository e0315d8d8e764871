// Stand-in for the Bukkit API (see README): settings on dotted paths, read from and saved to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	public static class Options {
		private boolean copyDefaults;

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	private Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();

	public FileConfiguration(File file) {
		if(file.exists()) {
			try(InputStream in = new FileInputStream(file)) {
				Map<String, Object> loaded = new Yaml().load(in);
				if(loaded != null)
					root = loaded;
			} catch(IOException ex) {
				throw new UncheckedIOException(ex);
			}
		}
	}

	public Options options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	private Object find(String path) {
		Object value = root;
		for(String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	// A key missing from the file takes its default.
	private Object get(String path) {
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/**
	 * A value that is not a number gives 0 here, where Bukkit returns the default's value.
	 */
	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++) {
			Object child = map.get(keys[i]);
			if(!(child instanceof Map))
				map.put(keys[i], child = new LinkedHashMap<String, Object>());
			map = (Map<String, Object>) child;
		}
		// A null value is stored as an entry here, while Bukkit removes the key.
		map.put(keys[keys.length - 1], value);
	}

	// With copyDefaults on, the defaults missing from the file are written too.
	public void save(File file) throws IOException {
		if(options.copyDefaults)
			for(Map.Entry<String, Object> entry : defaults.entrySet())
				if(find(entry.getKey()) == null)
					set(entry.getKey(), entry.getValue());
		file.getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(dumper).dump(root, out);
		}
	}
}
