/*
 * Drives the chunk watch mod through a stub server: a level file with entities and block entities
 * is written once, the mod is loaded, and each test runs commands and compares the replies. Tests
 * share one server and one world, so each test starts by reloading default settings.
 */
package net.talnebex.chunkwatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;

class ChunkWatchTest {

	/**
	 * Chunk 0, 0 holds the zombie, item, player and chest. The player is counted only with
	 * includePlayers on, as settingsTakeEffect shows.
	 */
	static final String CHUNK_0_0 = "minecraft:overworld chunk 0, 0 | loaded true | entities 2 | items 1 | living 1 | block entities 1";

	@TempDir
	static Path world;
	static MinecraftServer server;

	@BeforeAll
	static void start() throws Exception {
		// Hoppers at x 20 and 21 land in chunk 1, 0 (20 >> 4 = 1). The arrow at -40 lands in chunk
		// -3, -3, and the 120 arrows at 88 land in chunk 5, 5.
		Files.writeString(world.resolve("level.txt"), """
			minecraft:overworld living minecraft:zombie 1 64 1
			minecraft:overworld item minecraft:item 2 64 2
			minecraft:overworld player minecraft:player 3 64 3
			minecraft:overworld block minecraft:chest 4 64 4
			minecraft:overworld block minecraft:hopper 20 64 4
			minecraft:overworld block minecraft:hopper 21 64 4
			minecraft:overworld entity minecraft:arrow -40 64 -40
			minecraft:the_nether living minecraft:ghast 0 64 0
			""" + "minecraft:overworld entity minecraft:arrow 88 64 88\n".repeat(120));
		server = MinecraftServer.start(world, ChunkWatch.class);
	}

	@BeforeEach
	void defaults() throws Exception {
		// Reloading an empty config puts every setting back to its default.
		assertEquals("Chunk Watch reloaded.", config(""));
	}

	static String config(String toml) throws Exception {
		Files.writeString(world.resolve("serverconfig/chunk_watch-server.toml"), toml);
		return run(4, "chunkwatch reload");
	}

	/**
	 * Collects every message sent to the source, while rejected commands throw instead. The source
	 * stands at 0, 64, 0, so here means chunk 0, 0.
	 */
	static String run(int permission, String command) throws CommandSyntaxException {
		StringBuilder out = new StringBuilder();
		server.getCommandDispatcher().execute(command, new CommandSourceStack(permission, server.overworld(), new Vec3(0, 64, 0), server, out::append));
		return out.toString();
	}

	@Test
	void loadWritesDefaultsAndStatus() throws Exception {
		// With no serverconfig file at startup, the stub tracker uses config/ in the working
		// directory.
		assertTrue(Files.readString(Path.of("config/chunk_watch-server.toml")).contains("defaultRadiusChunks = 2"));
		// 289 equals 17 × 17, the square for radius 8.
		assertEquals("Chunk Watch: radius 2, max radius 8, max chunks 289, max entities 5000.", run(4, "chunkwatch status"));
	}

	@Test
	void reload() throws Exception {
		// 99 is out of range, so max radius stays 8 while radius 5 holds.
		config("[general]\ndefaultRadiusChunks = 5\nmaxRadiusChunks = 99\n");
		assertEquals("Chunk Watch: radius 5, max radius 8, max chunks 289, max entities 5000.", run(4, "chunkwatch status"));
		assertTrue(run(4, "chunkwatch radius").contains("radius 5"));
		// Malformed TOML fails the reload, and the earlier values stay.
		assertEquals("Chunk Watch reload failed.", config("[general\n"));
		assertTrue(run(4, "chunkwatch status").startsWith("Chunk Watch: radius 5,"));
	}

	@Test
	void hereAndChunk() throws Exception {
		String report = run(4, "chunkwatch here");
		assertTrue(report.startsWith("Chunk Watch chunk report:\n" + CHUNK_0_0) && report.endsWith("Block entity types:\n- minecraft:chest: 1"));
		assertTrue(run(4, "chunkwatch chunk 1 0").contains("block entities 2"));
		// No level.txt line touched chunk 9, 9, so it was never loaded.
		assertEquals("Chunk Watch: minecraft:overworld chunk 9, 9 is not loaded or the dimension is disabled.", run(4, "chunkwatch chunk 9 9"));
	}

	@Test
	void radiusWorstFirstUpToLimit() throws Exception {
		// The limit 2 keeps two lines, although chunk -3, -3 also lies within radius 3.
		assertEquals("Chunk Watch top chunks in minecraft:overworld around 0, 0 radius 3\n1. " + CHUNK_0_0
			+ "\n2. minecraft:overworld chunk 1, 0 | loaded true | entities 0 | items 0 | living 0 | block entities 2",
			run(4, "chunkwatch radius 3 2"));
	}

	@Test
	void entitiesAndBlockEntities() throws Exception {
		String top = run(4, "chunkwatch entities 3");
		// Players are not counted by default, so their type is absent.
		assertTrue(top.startsWith("Top entity types:") && top.contains("arrow: 1") && top.contains("zombie: 1") && !top.contains("player"));
		assertEquals("Top block entity types:\n- minecraft:hopper: 2\n- minecraft:chest: 1", run(4, "chunkwatch blockentities"));
	}

	@Test
	void debugLogsScans() throws Exception {
		StringWriter log = new StringWriter();
		Appender appender = WriterAppender.createAppender(null, null, log, "test", false, true);
		appender.start();
		((Logger) ChunkWatch.LOGGER).addAppender(appender);
		run(4, "chunkwatch radius 1");
		assertEquals("Chunk Watch debug is now on.", run(4, "chunkwatch debug"));
		run(4, "chunkwatch radius 1");
		assertEquals("Chunk Watch debug is now off.", run(4, "chunkwatch debug"));
		run(4, "chunkwatch radius 1");
		config("[debug]\ndebugLogging = true\n");
		run(4, "chunkwatch radius 1");
		// Only the scan with debug toggled on and the one after debugLogging = true are logged.
		// Radius 1 covers 3 × 3 = 9 chunks.
		assertEquals("[debug] Scanned 9 chunk reports around 0, 0\n".repeat(2), log.toString());
	}

	@Test
	void settingsTakeEffect() throws Exception {
		// Radius 3 is clamped to 1, the player now counts, and chunk 0, 0 with 3 entities reaches
		// threshold 3.
		config("[general]\nmaxRadiusChunks = 1\nincludePlayers = true\nwarnEntityThreshold = 3\n");
		String top = run(4, "chunkwatch radius 3");
		assertTrue(top.contains("radius 1 (clamped from 3)") && top.contains("entities 3 | items 1 | living 2 | block entities 1 [warning]"));
		assertTrue(!top.contains("chunk -3, -3") && run(4, "chunkwatch entities").contains("player: 1"));

		config("[general]\nmaxChunksScanned = 1\nwarnBlockEntityThreshold = 2\n");
		// One scanned chunk leaves just the header and one chunk line.
		assertEquals(2, run(4, "chunkwatch radius").split("\n").length);
		assertTrue(run(4, "chunkwatch chunk 1 0").endsWith("block entities 2 [warning]\nEntity types: none\nBlock entity types:\n- minecraft:hopper: 2"));

		config("[general]\nmaxEntitiesScanned = 100\n");
		// Four overworld entities come before the arrows in level.txt, so a cap of 100 leaves 96
		// arrows counted.
		assertTrue(run(4, "chunkwatch chunk 5 5").contains("entities 96 |"));

		config("[general]\ndisabledDimensions = [\"minecraft:overworld\"]\n");
		assertTrue(run(4, "chunkwatch here").endsWith("is not loaded or the dimension is disabled."));
		assertEquals("Chunk Watch: dimension disabled or no chunks scanned.", run(4, "chunkwatch radius"));
	}

	@Test
	void permissionAndBounds() throws Exception {
		assertTrue(run(2, "chunkwatch status").startsWith("Chunk Watch:"));
		config("[general]\nnotifyPermissionLevel = 3\n");
		// At level 3 the permission-2 source no longer reaches the command, so dispatch throws.
		assertThrows(CommandSyntaxException.class, () -> run(2, "chunkwatch status"));
		// 26 and 0 fail the argument's integer range check before the command runs.
		assertThrows(CommandSyntaxException.class, () -> run(4, "chunkwatch radius 2 26"));
		assertThrows(CommandSyntaxException.class, () -> run(4, "chunkwatch radius 2 0"));
	}
}
