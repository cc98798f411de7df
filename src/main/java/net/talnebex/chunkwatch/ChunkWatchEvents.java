/*
 * Builds the /chunkwatch command tree and sends each subcommand to ChunkWatchManager. status, here
 * and chunk report settings or a single chunk. radius, entities and blockentities all run the same
 * area scan around the sender but print different rankings. reload and debug change runtime state.
 * Each handler turns the sender's position or its arguments into chunk coordinates, calls the
 * manager, and sends the resulting text back only to the sender, except reload and debug, which
 * also broadcast to operators.
 */
package net.talnebex.chunkwatch;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class ChunkWatchEvents {

	/**
	 * Number of ranking rows printed when the optional limit argument is left out.
	 */
	private static final int DEFAULT_LIMIT = 10;

	private ChunkWatchEvents() {
	}

	@SubscribeEvent
	public static void registerCommands(RegisterCommandsEvent event) {
		// The permission predicate reads the config value on each check rather than once at
		// registration, so a reloaded level takes effect without re-registering the tree.
		event.getDispatcher().register(Commands.literal("chunkwatch")
			.requires(source -> source.hasPermission(CWConfig.NOTIFY_PERMISSION_LEVEL.get()))
			.then(Commands.literal("status")
				.executes(context -> status(context.getSource())))
			.then(Commands.literal("here")
				.executes(context -> here(context.getSource())))
			.then(Commands.literal("chunk")
				.then(Commands.argument("chunkX", IntegerArgumentType.integer())
					.then(Commands.argument("chunkZ", IntegerArgumentType.integer())
						.executes(context -> chunk(context.getSource(),
							IntegerArgumentType.getInteger(context, "chunkX"),
							IntegerArgumentType.getInteger(context, "chunkZ"))))))
			.then(Commands.literal("radius")
				.executes(context -> radius(context.getSource(), CWConfig.DEFAULT_RADIUS_CHUNKS.get(), DEFAULT_LIMIT))
				.then(Commands.argument("radius", IntegerArgumentType.integer(0, 64))
					.executes(context -> radius(context.getSource(),
						IntegerArgumentType.getInteger(context, "radius"), DEFAULT_LIMIT))
					.then(Commands.argument("limit", IntegerArgumentType.integer(1, 25))
						.executes(context -> radius(context.getSource(),
							IntegerArgumentType.getInteger(context, "radius"),
							IntegerArgumentType.getInteger(context, "limit"))))))
			.then(Commands.literal("entities")
				.executes(context -> entities(context.getSource(), CWConfig.DEFAULT_RADIUS_CHUNKS.get(), DEFAULT_LIMIT))
				.then(Commands.argument("radius", IntegerArgumentType.integer(0, 64))
					.executes(context -> entities(context.getSource(),
						IntegerArgumentType.getInteger(context, "radius"), DEFAULT_LIMIT))
					.then(Commands.argument("limit", IntegerArgumentType.integer(1, 25))
						.executes(context -> entities(context.getSource(),
							IntegerArgumentType.getInteger(context, "radius"),
							IntegerArgumentType.getInteger(context, "limit"))))))
			.then(Commands.literal("blockentities")
				.executes(context -> blockEntities(context.getSource(), CWConfig.DEFAULT_RADIUS_CHUNKS.get(), DEFAULT_LIMIT))
				.then(Commands.argument("radius", IntegerArgumentType.integer(0, 64))
					.executes(context -> blockEntities(context.getSource(),
						IntegerArgumentType.getInteger(context, "radius"), DEFAULT_LIMIT))
					.then(Commands.argument("limit", IntegerArgumentType.integer(1, 25))
						.executes(context -> blockEntities(context.getSource(),
							IntegerArgumentType.getInteger(context, "radius"),
							IntegerArgumentType.getInteger(context, "limit"))))))
			.then(Commands.literal("reload")
				.executes(context -> reload(context.getSource())))
			.then(Commands.literal("debug")
				.executes(context -> debug(context.getSource()))));
	}

	/**
	 * sendSuccess takes a supplier, and passing false keeps the message from being broadcast to
	 * other operators.
	 */
	private static int status(CommandSourceStack source) {
		source.sendSuccess(ChunkWatchManager::status, false);
		return 1;
	}

	private static int here(CommandSourceStack source) {
		ServerLevel level = source.getLevel();
		// BlockPos.containing floors the double position before the chunk is derived. For example,
		// x = -0.5 becomes block -1 and therefore chunk -1, not chunk 0.
		ChunkPos pos = new ChunkPos(BlockPos.containing(source.getPosition()));
		ChunkWatchManager.ChunkReport report = ChunkWatchManager.inspectChunk(level, pos.x, pos.z);
		source.sendSuccess(() -> Component.literal(report.longText()), false);
		return 1;
	}

	/**
	 * The arguments are chunk indexes, not block coordinates, and they are not bounded. A chunk
	 * far away that is not loaded just yields the "not loaded" text.
	 */
	private static int chunk(CommandSourceStack source, int chunkX, int chunkZ) {
		ServerLevel level = source.getLevel();
		ChunkWatchManager.ChunkReport report = ChunkWatchManager.inspectChunk(level, chunkX, chunkZ);
		source.sendSuccess(() -> Component.literal(report.longText()), false);
		return 1;
	}

	/**
	 * The parser already limits radius to 0–64 and limit to 1–25. The manager then lowers the
	 * radius to maxRadiusChunks, and the printed header notes when that happens.
	 */
	private static int radius(CommandSourceStack source, int radius, int limit) {
		ChunkWatchManager.AreaReport report = ChunkWatchManager.scanArea(source.getLevel(),
			new ChunkPos(BlockPos.containing(source.getPosition())), radius);
		source.sendSuccess(() -> Component.literal(report.topChunksText(limit)), false);
		return 1;
	}

	/**
	 * Runs the same full area scan as radius, but prints the entity types summed over all scanned
	 * chunks.
	 */
	private static int entities(CommandSourceStack source, int radius, int limit) {
		ChunkWatchManager.AreaReport report = ChunkWatchManager.scanArea(source.getLevel(),
			new ChunkPos(BlockPos.containing(source.getPosition())), radius);
		source.sendSuccess(() -> Component.literal(report.topEntitiesText(limit)), false);
		return 1;
	}

	/**
	 * Runs the same full area scan as radius, but prints the block entity types summed over all
	 * scanned chunks.
	 */
	private static int blockEntities(CommandSourceStack source, int radius, int limit) {
		ChunkWatchManager.AreaReport report = ChunkWatchManager.scanArea(source.getLevel(),
			new ChunkPos(BlockPos.containing(source.getPosition())), radius);
		source.sendSuccess(() -> Component.literal(report.topBlockEntitiesText(limit)), false);
		return 1;
	}

	/**
	 * Returning 0 marks the command as failed to Brigadier. On success, passing true broadcasts
	 * the reload to other operators.
	 */
	private static int reload(CommandSourceStack source) {
		if (!ChunkWatchManager.reload(source.getServer())) {
			source.sendFailure(Component.literal("Chunk Watch reload failed."));
			return 0;
		}

		source.sendSuccess(() -> Component.literal("Chunk Watch reloaded."), true);
		return 1;
	}

	/**
	 * The toggle lives only in memory and is never written to the config file.
	 */
	private static int debug(CommandSourceStack source) {
		boolean enabled = ChunkWatchManager.toggleDebug();
		source.sendSuccess(() -> Component.literal("Chunk Watch debug is now " + (enabled ? "on" : "off") + "."), true);
		return 1;
	}

}
