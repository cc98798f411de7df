// Stand-in for Minecraft's dedicated server: loads the mod and level.txt, then runs console commands.
package net.minecraft.server;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BiFunction;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class MinecraftServer {

	private static final Map<String, BiFunction<EntityType, BlockPos, Entity>> ENTITY_KINDS = Map.of(
		"entity", Entity::new, "living", LivingEntity::new, "item", ItemEntity::new, "player", ServerPlayer::new);

	private final Path world;
	private final Map<String, ServerLevel> levels = new HashMap<>();
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	private MinecraftServer(Path world) {
		this.world = world;
	}

	public static void main(String[] args) throws Exception {
		MinecraftServer server = start(Path.of(args[0]), Class.forName(args[1]));
		CommandSourceStack console = new CommandSourceStack(4, server.overworld(), new Vec3(0, 64, 0), server, System.out::println);
		Scanner input = new Scanner(System.in);
		while (input.hasNextLine()) {
			try {
				server.getCommandDispatcher().execute(input.nextLine(), console);
			} catch (CommandSyntaxException exception) {
				System.out.println(exception.getMessage());
			}
		}
	}

	/**
	 * Minecraft has no such factory. This stub checks that neoforge.mods.toml lists the mod id,
	 * builds the mod with a fresh bus, fills levels from level.txt, loads server configs, then
	 * posts command registration.
	 */
	public static MinecraftServer start(Path world, Class<?> modClass) throws Exception {
		String modId = modClass.getAnnotation(Mod.class).value();
		URL manifest = modClass.getResource("/META-INF/neoforge.mods.toml");
		List<Config> mods = manifest == null ? List.of() : new TomlParser().parse(manifest).get("mods");
		if (mods.stream().noneMatch(mod -> modId.equals(mod.get("modId")))) {
			throw new IllegalStateException("META-INF/neoforge.mods.toml declares no mod " + modId);
		}
		ModLoadingContext.get().setActiveContainer(new ModContainer(modId));
		modClass.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());

		MinecraftServer server = new MinecraftServer(world);
		for (String line : Files.readAllLines(world.resolve("level.txt"))) {
			// A line holds dimension, kind, type key and x y z. Blank and # lines are skipped, and
			// a chunk line only marks its chunk as loaded.
			String[] fields = line.trim().split("\\s+");
			if (fields[0].isEmpty() || fields[0].startsWith("#")) {
				continue;
			}
			ServerLevel level = server.level(fields[0]);
			BlockPos pos = BlockPos.containing(new Vec3(Double.parseDouble(fields[3]), Double.parseDouble(fields[4]), Double.parseDouble(fields[5])));
			ChunkPos chunk = new ChunkPos(pos);
			LevelChunk loaded = level.getChunk(chunk.x, chunk.z);
			if (fields[1].equals("block")) {
				loaded.getBlockEntities().put(pos, new BlockEntity(BuiltInRegistries.BLOCK_ENTITY_TYPE.register(fields[2])));
			} else if (ENTITY_KINDS.containsKey(fields[1])) {
				level.addFreshEntity(ENTITY_KINDS.get(fields[1]).apply(BuiltInRegistries.ENTITY_TYPE.register(fields[2]), pos));
			} else if (!fields[1].equals("chunk")) {
				throw new IllegalArgumentException("Unknown kind in level.txt: " + line);
			}
		}

		ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, FMLPaths.CONFIGDIR.get(), Files.createDirectories(server.getWorldPath(new LevelResource("serverconfig"))));
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
		return server;
	}

	private ServerLevel level(String dimension) {
		return levels.computeIfAbsent(dimension, key -> new ServerLevel(new ResourceKey<>(key)));
	}

	public ServerLevel overworld() {
		return level("minecraft:overworld");
	}

	public CommandDispatcher<CommandSourceStack> getCommandDispatcher() {
		return dispatcher;
	}

	public Path getWorldPath(LevelResource resource) {
		return world.resolve(resource.id());
	}
}
