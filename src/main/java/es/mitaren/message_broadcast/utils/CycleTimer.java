package es.mitaren.message_broadcast.utils;

import java.util.List;
import java.util.Optional;
import java.util.function.IntSupplier;

// Takes a list's entries in turn, one a cycle; the cycle's length in milliseconds is read at each use.
public class CycleTimer {
  private final IntSupplier cycleMillis;
  private final long created = System.currentTimeMillis();
  private long lastDraw = this.created;

  public CycleTimer(IntSupplier cycleMillis) {
    this.cycleMillis = cycleMillis;
  }

  public void onDraw() {
    this.lastDraw = System.currentTimeMillis();
  }

  // The entry for the whole cycles from creation to the last draw, modulo the list's size.
  public <T> Optional<T> getOptional(List<T> list) {
    if (list.isEmpty()) return Optional.empty();
    return Optional.of(list.get((int) ((this.lastDraw - this.created) / this.cycleMillis.getAsInt() % list.size())));
  }
}
