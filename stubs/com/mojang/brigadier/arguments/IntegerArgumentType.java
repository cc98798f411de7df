// Stand-in for Brigadier's integer argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record IntegerArgumentType(int minimum, int maximum) {

	public static IntegerArgumentType integer() {
		return integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public static IntegerArgumentType integer(int minimum, int maximum) {
		return new IntegerArgumentType(minimum, maximum);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name);
	}

	public int parse(String word) throws CommandSyntaxException {
		int value;
		try {
			value = Integer.parseInt(word);
		} catch (NumberFormatException exception) {
			throw new CommandSyntaxException("Expected an integer, found " + word);
		}
		if (value < minimum || value > maximum) {
			// Brigadier gives separate too-low and too-high messages instead of one range message.
			throw new CommandSyntaxException("Integer must be between " + minimum + " and " + maximum + ", found " + value);
		}
		return value;
	}
}
