// Stand-in for Minecraft's chunk position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {

	public final int x;
	public final int z;

	public ChunkPos(BlockPos pos) {
		x = pos.x() >> 4;
		z = pos.z() >> 4;
	}

	public static long asLong(int x, int z) {
		return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
	}
}
