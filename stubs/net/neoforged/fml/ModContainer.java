// Stand-in for NeoForge's loader, not rebuilt here.
package net.neoforged.fml;

public class ModContainer {
}
