// Stand-in for Minecraft, not rebuilt here.
package net.minecraft;

public enum ChatFormatting {
  DARK_RED
}
