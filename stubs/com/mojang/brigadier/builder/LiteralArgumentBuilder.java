// Stand-in for brigadier, not served here; the builder is its own node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> extends CommandNode<S> {
  private final String literal;

  private LiteralArgumentBuilder(String literal) {
    this.literal = literal;
  }

  public static <S> LiteralArgumentBuilder<S> literal(String name) {
    return new LiteralArgumentBuilder<>(name);
  }

  public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
    this.requirement = requirement;
    return this;
  }

  /**
   * A repeated literal replaces the earlier child here, where brigadier merges the two nodes.
   */
  public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> argument) {
    this.children.put(argument.literal, argument);
    return this;
  }

  public LiteralArgumentBuilder<S> executes(Command<S> command) {
    this.command = command;
    return this;
  }
}
