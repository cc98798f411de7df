// Stand-in for Brigadier's command context.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {

	private final S source;
	private final Map<String, Integer> arguments;

	public CommandContext(S source, Map<String, Integer> arguments) {
		this.source = source;
		this.arguments = arguments;
	}

	public S getSource() {
		return source;
	}

	/**
	 * Brigadier's getArgument also takes the expected class.
	 */
	public int getArgument(String name) {
		return arguments.get(name);
	}
}
