// Stand-in for Minecraft's registry.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class Registry<T> {

	private final Map<String, T> byKey = new HashMap<>();
	private final Map<T, String> keys = new HashMap<>();
	private final Supplier<T> factory;

	public Registry(Supplier<T> factory) {
		this.factory = factory;
	}

	public T register(String key) {
		return byKey.computeIfAbsent(key, id -> {
			T value = factory.get();
			keys.put(value, id);
			return value;
		});
	}

	/**
	 * Minecraft returns a ResourceLocation key here, not a string.
	 */
	public String getKey(T value) {
		return keys.get(value);
	}
}
