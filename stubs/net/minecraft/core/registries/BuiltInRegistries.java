// Stand-in for Minecraft's built-in registries of entity and block entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {

	public static final Registry<EntityType> ENTITY_TYPE = new Registry<>(EntityType::new);
	public static final Registry<BlockEntityType> BLOCK_ENTITY_TYPE = new Registry<>(BlockEntityType::new);

	private BuiltInRegistries() {
	}
}
