// Stand-in for Minecraft's player on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {

	public ServerPlayer(EntityType type, BlockPos position) {
		super(type, position);
	}
}
