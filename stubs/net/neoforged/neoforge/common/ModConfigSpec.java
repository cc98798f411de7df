// Stand-in for NeoForge's config spec.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.Config;

public class ModConfigSpec {

	private final List<ConfigValue<?>> values;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	public void load(Config data) {
		values.forEach(value -> value.load(data));
	}

	public static class Builder {

		private final List<String> path = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();

		public Builder push(String name) {
			path.add(name);
			return this;
		}

		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		public IntValue defineInRange(String name, int defaultValue, int min, int max) {
			return add(new IntValue(path(name), defaultValue, value -> value instanceof Integer number && number >= min && number <= max));
		}

		public BooleanValue define(String name, boolean defaultValue) {
			return add(new BooleanValue(path(name), defaultValue, value -> value instanceof Boolean));
		}

		public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementCheck) {
			return add(new ConfigValue<>(path(name), defaultValue, value -> value instanceof List<?> list && list.stream().allMatch(elementCheck)));
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}

		private List<String> path(String name) {
			List<String> full = new ArrayList<>(path);
			full.add(name);
			return full;
		}

		private <V extends ConfigValue<?>> V add(V value) {
			values.add(value);
			return value;
		}
	}

	public static class ConfigValue<T> {

		private final List<String> path;
		private final T defaultValue;
		private final Predicate<Object> check;
		private T value;

		ConfigValue(List<String> path, T defaultValue, Predicate<Object> check) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.check = check;
		}

		/**
		 * Returns null until the spec is loaded, whereas NeoForge throws an IllegalStateException.
		 */
		public T get() {
			return value;
		}

		private void load(Config data) {
			if (!check.test(data.get(path))) {
				data.set(path, defaultValue);
			}
			value = data.get(path);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {

		IntValue(List<String> path, Integer defaultValue, Predicate<Object> check) {
			super(path, defaultValue, check);
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {

		BooleanValue(List<String> path, Boolean defaultValue, Predicate<Object> check) {
			super(path, defaultValue, check);
		}
	}
}
