/*
 * Wraps a command node's existing requirement under a node name and passes permission tests
 * straight through to it. getNodeName follows an optional redirect supplier to another predicate's
 * name when that supplier yields one, and otherwise uses its own name.
 */
package es.mitaren.message_broadcast.command;

import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;

public class CommandPredicate implements Predicate<CommandSourceStack> {
  private final Predicate<CommandSourceStack> original;
  private final String nodeName;
  /**
   * Null until setRedirect is called. A supplier that returns null also falls back to nodeName.
   */
  private Supplier<CommandPredicate> redirect;

  public CommandPredicate(CommandNode<CommandSourceStack> commandNode, String nodeName) {
    this.original = commandNode.getRequirement();
    this.nodeName = nodeName;
    this.redirect = null;
  }

  public String getNodeName() {
    return this.redirect != null && this.redirect.get() != null ? this.redirect.get().getNodeName() : this.nodeName;
  }

  @Override
  public boolean test(CommandSourceStack t) {
    return this.original.test(t);
  }

  public void setRedirect(Supplier<CommandPredicate> redirect) {
    this.redirect = redirect;
  }
}
