// Stand-in for brigadier, not served here.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
  /**
   * Unordered here; brigadier keeps children in insertion order.
   */
  protected final Map<String, CommandNode<S>> children = new HashMap<>();
  protected Predicate<S> requirement = source -> true;
  protected Command<S> command;

  public Predicate<S> getRequirement() {
    return this.requirement;
  }

  public Command<S> getCommand() {
    return this.command;
  }

  public CommandNode<S> getChild(String name) {
    return this.children.get(name);
  }
}
