// Stand-in for Minecraft's chunk cache.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {

	final Map<Long, LevelChunk> chunks = new HashMap<>();

	public boolean hasChunk(int chunkX, int chunkZ) {
		return chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ));
	}
}
