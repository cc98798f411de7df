// Stand-in for Minecraft's living entity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public class LivingEntity extends Entity {

	public LivingEntity(EntityType type, BlockPos position) {
		super(type, position);
	}
}
