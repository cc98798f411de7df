/*
 * Declares the server-side settings that the commands and the scanner read each time they run.
 * These cover who may use the commands, the default and maximum scan radius, caps on chunks and
 * entities visited per scan, whether players are counted, warning thresholds, skipped dimension
 * ids and debug logging. A static initializer defines every value in two sections and then builds
 * them into SPEC. The values reflect the world's file only after that spec is registered and
 * loaded.
 */
package net.talnebex.chunkwatch;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CWConfig {

	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.IntValue NOTIFY_PERMISSION_LEVEL;
	public static final ModConfigSpec.IntValue DEFAULT_RADIUS_CHUNKS;
	public static final ModConfigSpec.IntValue MAX_RADIUS_CHUNKS;
	public static final ModConfigSpec.IntValue MAX_ENTITIES_SCANNED;
	public static final ModConfigSpec.IntValue MAX_CHUNKS_SCANNED;
	public static final ModConfigSpec.BooleanValue INCLUDE_PLAYERS;
	public static final ModConfigSpec.IntValue WARN_ENTITY_THRESHOLD;
	public static final ModConfigSpec.IntValue WARN_BLOCK_ENTITY_THRESHOLD;
	public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_DIMENSIONS;
	public static final ModConfigSpec.BooleanValue DEBUG_LOGGING;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

		builder.push("general");
		// The range 0–4 matches vanilla permission levels, and the default of 2 is the usual
		// operator command level.
		NOTIFY_PERMISSION_LEVEL = builder.defineInRange("notifyPermissionLevel", 2, 0, 4);
		DEFAULT_RADIUS_CHUNKS = builder.defineInRange("defaultRadiusChunks", 2, 0, 32);
		MAX_RADIUS_CHUNKS = builder.defineInRange("maxRadiusChunks", 8, 0, 64);
		MAX_ENTITIES_SCANNED = builder.defineInRange("maxEntitiesScanned", 5000, 100, 200000);
		// 289 is 17 × 17, the full square for the default maximum radius of 8, so by default this
		// cap never cuts a maximum-radius scan short.
		MAX_CHUNKS_SCANNED = builder.defineInRange("maxChunksScanned", 289, 1, 10000);
		INCLUDE_PLAYERS = builder.define("includePlayers", false);
		WARN_ENTITY_THRESHOLD = builder.defineInRange("warnEntityThreshold", 80, 1, 100000);
		WARN_BLOCK_ENTITY_THRESHOLD = builder.defineInRange("warnBlockEntityThreshold", 32, 1, 100000);
		// The validator accepts only String elements, and the scanner compares them by exact match
		// against ids such as "minecraft:the_nether".
		DISABLED_DIMENSIONS = builder.defineList("disabledDimensions", List.of(), value -> value instanceof String);
		builder.pop();

		builder.push("debug");
		DEBUG_LOGGING = builder.define("debugLogging", false);
		builder.pop();

		// Building must come after every define, because values defined later would not belong to
		// the spec.
		SPEC = builder.build();
	}

	private CWConfig() {
	}
}
