/*
 * Performs the scans behind the commands and formats their results. inspectChunk and scanArea
 * first check the disabled-dimension list, then create a ChunkReport for each chunk. Block
 * entities are counted straight from each loaded chunk. Entities are counted in a single pass over
 * the level, each one matched to a report by its packed chunk key. AreaReport and ChunkReport turn
 * the gathered counts into ranked text. Settings are read at call time, and the only mutable
 * static state is the debug override.
 */
package net.talnebex.chunkwatch;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

final class ChunkWatchManager {

	/**
	 * Names the world-relative serverconfig folder that reload reads from.
	 */
	private static final LevelResource SERVER_CONFIG = new LevelResource("serverconfig");
	/**
	 * This flag is ORed with the config flag, so toggling can force logging on but cannot silence
	 * it while debugLogging is true.
	 */
	private static boolean debugOverride;

	private ChunkWatchManager() {
	}

	static Component status() {
		return Component.literal("Chunk Watch: radius " + CWConfig.DEFAULT_RADIUS_CHUNKS.get()
			+ ", max radius " + CWConfig.MAX_RADIUS_CHUNKS.get()
			+ ", max chunks " + CWConfig.MAX_CHUNKS_SCANNED.get()
			+ ", max entities " + CWConfig.MAX_ENTITIES_SCANNED.get() + ".");
	}

	/**
	 * A disabled dimension yields a report marked not loaded, so longText prints the same message
	 * for both cases.
	 */
	static ChunkReport inspectChunk(ServerLevel level, int chunkX, int chunkZ) {
		if (isDimensionDisabled(level)) {
			return ChunkReport.disabled(level.dimension().location().toString(), chunkX, chunkZ);
		}

		ChunkReport report = new ChunkReport(level.dimension().location().toString(), chunkX, chunkZ,
			isChunkLoaded(level, chunkX, chunkZ));
		// An unloaded chunk keeps all counts at zero and is never loaded just to inspect it.
		if (!report.loaded()) {
			return report;
		}

		countBlockEntities(level, report);
		// The single report is wrapped in a list so it can reuse the same entity pass that area
		// scans use.
		countEntities(level, List.of(report));
		return report;
	}

	static AreaReport scanArea(ServerLevel level, ChunkPos center, int requestedRadius) {
		if (isDimensionDisabled(level)) {
			return AreaReport.disabled(level.dimension().location().toString());
		}

		// For example, a requested radius of 12 with a maximum of 8 scans at radius 8, and both
		// values are kept so the output can say "clamped from 12".
		int radius = Math.min(requestedRadius, CWConfig.MAX_RADIUS_CHUNKS.get());
		int maxChunks = CWConfig.MAX_CHUNKS_SCANNED.get();
		List<ChunkReport> reports = new ArrayList<>();
		int considered = 0;

		// The loops cover a square of side 2r+1 row by row, with z in the outer loop, starting at
		// the minimum-x, minimum-z corner.
		for (int dz = -radius; dz <= radius; dz++) {
			for (int dx = -radius; dx <= radius; dx++) {
				// break leaves only the inner loop, but every later row breaks at once because
				// considered keeps rising. With maxChunks 100 and radius 8, this keeps five full
				// rows of 17 plus 15 chunks of the sixth.
				if (considered++ >= maxChunks) {
					break;
				}

				int chunkX = center.x + dx;
				int chunkZ = center.z + dz;
				// Unloaded chunks still get a zero-count report, so they take part in ranking with
				// a score of 0.
				boolean loaded = isChunkLoaded(level, chunkX, chunkZ);
				ChunkReport report = new ChunkReport(level.dimension().location().toString(), chunkX, chunkZ, loaded);
				if (loaded) {
					countBlockEntities(level, report);
				}
				reports.add(report);
			}
		}

		countEntities(level, reports);
		debug("Scanned " + reports.size() + " chunk reports around " + center.x + ", " + center.z);
		return new AreaReport(level.dimension().location().toString(), center.x, center.z, radius, requestedRadius, reports);
	}

	/**
	 * The folder is created before loading so a world without it does not fail. Any exception is
	 * logged and reported as false instead of reaching the command.
	 */
	static boolean reload(MinecraftServer server) {
		try {
			Path serverConfig = server.getWorldPath(SERVER_CONFIG);
			Files.createDirectories(serverConfig);
			ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, FMLPaths.CONFIGDIR.get(), serverConfig);
			return true;
		} catch (Exception exception) {
			ChunkWatch.LOGGER.error("Failed to reload Chunk Watch config", exception);
			return false;
		}
	}

	static boolean toggleDebug() {
		debugOverride = !debugOverride;
		return debugOverride;
	}

	/**
	 * Reports are keyed by ChunkPos.asLong, so each entity finds its chunk with one map lookup.
	 * Unloaded reports are left out, and if none are loaded the entity walk is skipped entirely.
	 */
	private static void countEntities(ServerLevel level, List<ChunkReport> reports) {
		Map<Long, ChunkReport> byChunk = new HashMap<>();
		for (ChunkReport report : reports) {
			if (report.loaded()) {
				byChunk.put(ChunkPos.asLong(report.chunkX(), report.chunkZ()), report);
			}
		}

		if (byChunk.isEmpty()) {
			return;
		}

		int scanned = 0;
		int max = CWConfig.MAX_ENTITIES_SCANNED.get();
		for (Entity entity : level.getAllEntities()) {
			// The cap counts every entity visited, including dead, skipped and out-of-area ones.
			// With the default of 5000 on a level holding 8000 entities, those after the first
			// 5000 in iteration order are never counted, even inside the area.
			if (scanned++ >= max) {
				break;
			}

			// Because && binds tighter than ||, this skips dead entities, and skips players only
			// when includePlayers is false. As a result, players stays 0 unless players are
			// included.
			if (!entity.isAlive() || !CWConfig.INCLUDE_PLAYERS.get() && entity instanceof ServerPlayer) {
				continue;
			}

			// The chunk comes from the entity's current block position.
			ChunkPos chunk = new ChunkPos(entity.blockPosition());
			ChunkReport report = byChunk.get(ChunkPos.asLong(chunk.x, chunk.z));
			if (report == null) {
				continue;
			}

			String type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
			report.entityTypes().merge(type, 1, Integer::sum);
			report.totalEntities++;
			if (entity instanceof ServerPlayer) {
				report.players++;
			}
			// These counters overlap: a player is also a LivingEntity, so one entity can raise
			// several of them while totalEntities rises once.
			if (entity instanceof ItemEntity) {
				report.itemEntities++;
			}
			if (entity instanceof LivingEntity) {
				report.livingEntities++;
			}
		}
	}

	/**
	 * Both callers reach this only after isChunkLoaded returned true for the chunk.
	 */
	private static void countBlockEntities(ServerLevel level, ChunkReport report) {
		LevelChunk chunk = level.getChunk(report.chunkX(), report.chunkZ());
		for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
			String type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()).toString();
			report.blockEntityTypes().merge(type, 1, Integer::sum);
			report.blockEntities++;
		}
	}

	/**
	 * hasChunk only asks whether the chunk is present and does not load or generate it.
	 */
	private static boolean isChunkLoaded(ServerLevel level, int chunkX, int chunkZ) {
		return level.getChunkSource().hasChunk(chunkX, chunkZ);
	}

	/**
	 * The dimension id string must exactly match a config entry, for example "minecraft:the_end".
	 */
	private static boolean isDimensionDisabled(ServerLevel level) {
		return CWConfig.DISABLED_DIMENSIONS.get().contains(level.dimension().location().toString());
	}

	/**
	 * Logs at info level with a prefix, so the messages show up without changing logger levels.
	 */
	private static void debug(String message) {
		if (debugOverride || CWConfig.DEBUG_LOGGING.get()) {
			ChunkWatch.LOGGER.info("[debug] " + message);
		}
	}

	/**
	 * Holds one area scan. The disabled form carries an empty chunk list, which topChunksText
	 * treats as the disabled case.
	 */
	record AreaReport(String dimension, int centerX, int centerZ, int radius, int requestedRadius, List<ChunkReport> chunks) {

		static AreaReport disabled(String dimension) {
			return new AreaReport(dimension, 0, 0, 0, 0, List.of());
		}

		String topChunksText(int limit) {
			// A live scan always has at least one chunk, because radius 0 still covers the center
			// and maxChunks is at least 1. So an empty list means the dimension was disabled.
			if (chunks.isEmpty()) {
				return "Chunk Watch: dimension disabled or no chunks scanned.";
			}

			List<ChunkReport> sorted = sortedChunks();
			StringBuilder builder = new StringBuilder("Chunk Watch top chunks in ")
				.append(dimension).append(" around ").append(centerX).append(", ").append(centerZ)
				.append(" radius ").append(radius);
			if (requestedRadius != radius) {
				builder.append(" (clamped from ").append(requestedRadius).append(")");
			}
			// Prints min(limit, size) rows. For example, radius 0 with limit 10 prints just the
			// one center chunk.
			for (int i = 0; i < Math.min(limit, sorted.size()); i++) {
				builder.append('\n')
					.append(i + 1).append(". ").append(sorted.get(i).shortText());
			}
			return builder.toString();
		}

		/**
		 * Sums each type's count across all chunks; unloaded chunks add nothing because their maps
		 * stay empty.
		 */
		String topEntitiesText(int limit) {
			Map<String, Integer> counts = new HashMap<>();
			for (ChunkReport chunk : chunks) {
				chunk.entityTypes().forEach((type, count) -> counts.merge(type, count, Integer::sum));
			}
			if (counts.isEmpty()) {
				return "No entity data found in loaded chunks.";
			}
			return topMapText("Top entity types", counts, limit);
		}

		String topBlockEntitiesText(int limit) {
			Map<String, Integer> counts = new HashMap<>();
			for (ChunkReport chunk : chunks) {
				chunk.blockEntityTypes().forEach((type, count) -> counts.merge(type, count, Integer::sum));
			}
			if (counts.isEmpty()) {
				return "No block entity data found in loaded chunks.";
			}
			return topMapText("Top block entity types", counts, limit);
		}

		private List<ChunkReport> sortedChunks() {
			List<ChunkReport> sorted = new ArrayList<>(chunks);
			// Sorts by descending score. List.sort is stable, so chunks with equal scores keep
			// their row-by-row scan order.
			sorted.sort(Comparator.comparingInt(ChunkReport::score).reversed());
			return sorted;
		}
	}

	/**
	 * Mutable per-chunk tally that the enclosing class fills by writing its private counters
	 * directly.
	 */
	static final class ChunkReport {

		private final String dimension;
		private final int chunkX;
		private final int chunkZ;
		private final boolean loaded;
		private final Map<String, Integer> entityTypes = new HashMap<>();
		private final Map<String, Integer> blockEntityTypes = new HashMap<>();
		private int totalEntities;
		private int itemEntities;
		private int livingEntities;
		private int players;
		private int blockEntities;

		ChunkReport(String dimension, int chunkX, int chunkZ, boolean loaded) {
			this.dimension = dimension;
			this.chunkX = chunkX;
			this.chunkZ = chunkZ;
			this.loaded = loaded;
		}

		static ChunkReport disabled(String dimension, int chunkX, int chunkZ) {
			return new ChunkReport(dimension, chunkX, chunkZ, false);
		}

		int chunkX() {
			return chunkX;
		}

		int chunkZ() {
			return chunkZ;
		}

		boolean loaded() {
			return loaded;
		}

		Map<String, Integer> entityTypes() {
			return entityTypes;
		}

		Map<String, Integer> blockEntityTypes() {
			return blockEntityTypes;
		}

		/**
		 * Block entities weigh double and items count twice, since they are already in
		 * totalEntities. For example, 10 entities (3 of them items) and 5 block entities score 10
		 * + 10 + 3 = 23.
		 */
		int score() {
			return totalEntities + blockEntities * 2 + itemEntities;
		}

		String shortText() {
			String warning = "";
			// The warning appears when either threshold is reached (>=), by default 80 entities or
			// 32 block entities.
			if (totalEntities >= CWConfig.WARN_ENTITY_THRESHOLD.get()
				|| blockEntities >= CWConfig.WARN_BLOCK_ENTITY_THRESHOLD.get()) {
				warning = " [warning]";
			}
			return dimension + " chunk " + chunkX + ", " + chunkZ
				+ " | loaded " + loaded
				+ " | entities " + totalEntities
				+ " | items " + itemEntities
				+ " | living " + livingEntities
				+ " | block entities " + blockEntities
				+ warning;
		}

		String longText() {
			if (!loaded) {
				return "Chunk Watch: " + dimension + " chunk " + chunkX + ", " + chunkZ
					+ " is not loaded or the dimension is disabled.";
			}

			return "Chunk Watch chunk report:\n" + shortText() + "\n"
				+ topMapText("Entity types", entityTypes, 10) + "\n"
				+ topMapText("Block entity types", blockEntityTypes, 10);
		}
	}

	/**
	 * Orders entries by descending count and keeps the first limit. Entries with equal counts come
	 * out in HashMap iteration order.
	 */
	private static String topMapText(String title, Map<String, Integer> counts, int limit) {
		if (counts.isEmpty()) {
			return title + ": none";
		}

		StringBuilder builder = new StringBuilder(title).append(":");
		counts.entrySet().stream()
			.sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
			.limit(limit)
			.forEach(entry -> builder.append('\n')
				.append("- ").append(entry.getKey()).append(": ").append(entry.getValue()));
		return builder.toString();
	}

}
