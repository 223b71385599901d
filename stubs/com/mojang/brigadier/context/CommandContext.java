// Stand-in for brigadier, not served here.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {
}
