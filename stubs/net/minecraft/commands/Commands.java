// Stand-in for Minecraft's command helpers.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

public final class Commands {

	private Commands() {
	}

	public static ArgumentBuilder<CommandSourceStack> literal(String name) {
		return new ArgumentBuilder<>(name, null);
	}

	/**
	 * Only integer arguments are supported here, while Minecraft's helper takes any argument type.
	 */
	public static ArgumentBuilder<CommandSourceStack> argument(String name, IntegerArgumentType type) {
		return new ArgumentBuilder<>(name, type);
	}
}
