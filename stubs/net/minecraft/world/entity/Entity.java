// Stand-in for Minecraft's entity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public class Entity {

	private final EntityType type;
	private final BlockPos position;

	public Entity(EntityType type, BlockPos position) {
		this.type = type;
		this.position = position;
	}

	/**
	 * This is always true here, while Minecraft gives false once the entity is removed.
	 */
	public boolean isAlive() {
		return true;
	}

	public BlockPos blockPosition() {
		return position;
	}

	public EntityType getType() {
		return type;
	}
}
