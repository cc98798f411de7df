// Stand-in for Minecraft's server level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {

	private final ServerChunkCache chunkSource = new ServerChunkCache();
	private final List<Entity> entities = new ArrayList<>();

	public ServerLevel(ResourceKey<Level> dimension) {
		super(dimension);
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	/**
	 * Missing chunks are created empty here, whereas Minecraft would load or generate them.
	 */
	public LevelChunk getChunk(int chunkX, int chunkZ) {
		return chunkSource.chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk());
	}

	public Iterable<Entity> getAllEntities() {
		return entities;
	}

	public void addFreshEntity(Entity entity) {
		entities.add(entity);
	}
}
