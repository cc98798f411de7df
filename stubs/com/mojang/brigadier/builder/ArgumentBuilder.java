// Stand-in for Brigadier's command tree: a literal, or an integer argument when typed.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ArgumentBuilder<S> {

	private final String name;
	private final IntegerArgumentType type;
	private final List<ArgumentBuilder<S>> children = new ArrayList<>();
	private ToIntFunction<CommandContext<S>> command;
	private Predicate<S> requirement = source -> true;

	public ArgumentBuilder(String name, IntegerArgumentType type) {
		this.name = name;
		this.type = type;
	}

	public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
		children.add(child);
		return this;
	}

	public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
		this.command = command;
		return this;
	}

	public ArgumentBuilder<S> requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return this;
	}

	public int execute(String[] words, int index, S source, Map<String, Integer> arguments) throws CommandSyntaxException {
		if (index == words.length) {
			if (command == null) {
				throw new CommandSyntaxException("Incomplete command: " + String.join(" ", words));
			}
			return command.applyAsInt(new CommandContext<>(source, arguments));
		}
		for (ArgumentBuilder<S> child : children) {
			// The first child that passes its requirement wins, and an integer child accepts any
			// word. Brigadier prefers a matching literal over argument siblings.
			if (child.requirement.test(source) && (child.type != null || child.name.equals(words[index]))) {
				if (child.type != null) {
					arguments.put(child.name, child.type.parse(words[index]));
				}
				return child.execute(words, index + 1, source, arguments);
			}
		}
		throw new CommandSyntaxException("Unknown command: " + String.join(" ", words));
	}
}
