// Stand-in for Minecraft's level resource.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
}
