// Stand-in for brigadier, not served here.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
  private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

  public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
    this.root.then(command);
    return command;
  }

  // A word that names no node, or a node whose requirement refuses the source, is unknown.
  public int execute(String input, S source) {
    CommandNode<S> node = this.root;
    for (String word : input.trim().split(" +")) {
      CommandNode<S> child = node == null ? null : node.getChild(word);
      node = child != null && child.getRequirement().test(source) ? child : null;
    }
    if (node == null || node.getCommand() == null)
      throw new IllegalArgumentException("Unknown or incomplete command: " + input);
    return node.getCommand().run(new CommandContext<>(source));
  }
}
