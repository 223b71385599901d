// Stand-in for Minecraft, not rebuilt here.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
}
