// Stand-in for DataFixerUpper, not served here.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Errors here carry only a message, never the partial result that DataFixerUpper's DataResult can
 * keep.
 */
public record DataResult<R>(Optional<R> result, Supplier<String> message) {
  public static <R> DataResult<R> success(R value) {
    return new DataResult<>(Optional.of(value), null);
  }

  public static <R> DataResult<R> error(Supplier<String> message) {
    return new DataResult<>(Optional.empty(), message);
  }

  public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
    return this.flatMap(value -> success(function.apply(value)));
  }

  public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function) {
    return this.result.isPresent() ? function.apply(this.result.get()) : error(this.message);
  }

  public DataResult<R> mapError(UnaryOperator<String> function) {
    return this.result.isPresent() ? this : error(() -> function.apply(this.message.get()));
  }
}
