/*
 * Builds JSON codecs from parts: each NamedCodec pairs an encoder and a decoder that both return
 * DataResult, and read puts the codec's name in front of a decode error. Primitives come from
 * primitive, and intRange, listOf and xmap wrap another codec's functions. For a record, the
 * builder gets an Instance, groups Fields made by fieldOf or optionalFieldOf and given a getter by
 * forGetter, and the group's apply makes a codec that writes every field into one JsonObject and
 * reads the fields back in order, stopping at the first failure. The JsonOps arguments are never
 * read.
 */
package es.mitaren.message_broadcast.codec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Reads and writes one kind of value as JSON; its name heads the error messages of a failed decode.
 */
public final class NamedCodec<A> {
  /**
   * Only a boolean primitive passes, so the string "true" fails with "Not a Boolean: ..." instead
   * of being read as true.
   */
  public static final NamedCodec<Boolean> BOOL = primitive("Boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
  /**
   * A number primitive fails isString, so 5 is refused rather than read as "5".
   */
  public static final NamedCodec<String> STRING = primitive("String", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);

  private final String name;
  /**
   * Encoder errors get no name prefix; only decoding goes through read.
   */
  private final Function<A, DataResult<JsonElement>> encoder;
  private final Function<JsonElement, DataResult<A>> decoder;

  private NamedCodec(String name, Function<A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
    this.name = name;
    this.encoder = encoder;
    this.decoder = decoder;
  }

  /**
   * The decoder tests instanceof JsonPrimitive before the kind check, so an object, an array or a
   * JSON null gives an error result and never an exception; the encoder always succeeds.
   */
  private static <A> NamedCodec<A> primitive(String name, Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> value, Function<A, JsonElement> create) {
    return new NamedCodec<>(name, input -> DataResult.success(create.apply(input)), input -> input instanceof JsonPrimitive primitive
      && is.test(primitive) ? DataResult.success(value.apply(primitive)) : DataResult.error(() -> "Not a " + name + ": " + input));
  }

  public DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
    return this.encoder.apply(input);
  }

  // The input is used up whole, so the rest in the pair is empty.
  public DataResult<Pair<A, JsonElement>> decode(JsonOps ops, JsonElement input) {
    return this.read(input).map(value -> Pair.of(value, JsonNull.INSTANCE));
  }

  private DataResult<A> read(JsonElement input) {
    // The message is built lazily; for example STRING reading 5 fails with "String: Not a String:
    // 5".
    return this.decoder.apply(input).mapError(error -> this.name + ": " + error);
  }

  // An integer from min to max, both included.
  public static NamedCodec<Integer> intRange(int min, int max) {
    // A quoted number such as "30" is a string primitive, so it fails isNumber before any range
    // check.
    NamedCodec<Number> number = primitive("Integer", JsonPrimitive::isNumber, JsonPrimitive::getAsNumber, JsonPrimitive::new);
    // For intRange(1, 10), 0 fails with "Value 0 outside of range [1, 10]" and 10 passes.
    Function<Number, DataResult<Integer>> check = value -> value.intValue() >= min && value.intValue() <= max
      ? DataResult.success(value.intValue())
      : DataResult.error(() -> "Value " + value + " outside of range [" + min + ", " + max + "]");
    // Encoding checks the range first, so an out-of-range value is never written; decoding reads
    // the number and then checks, and read then gives "Integer: Value 0 outside of range [1, 10]".
    return new NamedCodec<>("Integer", value -> check.apply(value).flatMap(number.encoder), input -> number.decoder.apply(input).flatMap(check));
  }

  // One element that fails fails the whole list.
  public NamedCodec<List<A>> listOf() {
    // Every element is encoded through all before the array is built, so a failing element leaves
    // no partial array; an empty array decodes to an empty list.
    return new NamedCodec<>("List of " + this.name, list -> all(list, this.encoder).map(values -> {
      JsonArray array = new JsonArray();
      values.forEach(array::add);
      return array;
    }), input -> input instanceof JsonArray array ? all(array.asList(), this::read) : DataResult.error(() -> "Not a list: " + input));
  }

  public <B> NamedCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from, String name) {
    // Names stack on decode: STRING mapped under "Text Component" reading 5 fails with "Text
    // Component: String: Not a String: 5" once the new codec's read adds its name.
    return new NamedCodec<>(name, value -> this.encoder.apply(from.apply(value)), input -> this.read(input).map(to));
  }

  /**
   * The field is required and has no getter yet, so forGetter must set one before the record
   * encodes; the owner type stays Object until then.
   */
  public Field<Object, A> fieldOf(String name) {
    return new Field<>(this, name, Optional.empty(), null);
  }

  // An absent field decodes to the default.
  public Field<Object, A> optionalFieldOf(String name, A defaultValue) {
    // Optional.of throws at once if the default is null.
    return new Field<>(this, name, Optional.of(defaultValue), null);
  }

  // A JSON object of the fields that the builder groups, made into a value by its constructor.
  public static <O> NamedCodec<O> record(Function<Instance<O>, NamedCodec<O>> builder, String name) {
    // The Instance holds only the name; group and then apply on it make the codec that is
    // returned.
    return builder.apply(new Instance<>(name));
  }

  /**
   * Folds left to right into one ArrayList with flatMap; after the first error, later items are
   * not passed to function, so for [a, 5, b] read as strings, b is never read.
   */
  private static <X, Y> DataResult<List<Y>> all(List<X> items, Function<X, DataResult<Y>> function) {
    DataResult<List<Y>> results = DataResult.success(new ArrayList<>());
    for (X item : items)
      results = results.flatMap(list -> function.apply(item).map(result -> {
        list.add(result);
        return list;
      }));
    return results;
  }

  /**
   * An empty defaultValue marks the field as required.
   */
  public record Field<O, F>(NamedCodec<F> codec, String name, Optional<F> defaultValue, Function<O, F> getter) {
    public <P> Field<P, F> forGetter(Function<P, F> getter) {
      return new Field<>(this.codec, this.name, this.defaultValue, getter);
    }

    /**
     * Adds the value to the shared object as a side effect; the returned JSON only keeps the fold
     * in build going, and a field that fails adds nothing.
     */
    private DataResult<JsonElement> encode(JsonObject object, O owner) {
      return this.codec.encoder.apply(this.getter.apply(owner)).map(value -> {
        object.add(this.name, value);
        return value;
      });
    }

    private DataResult<F> decode(JsonElement object) {
      // Input that is not an object has no fields, so each field falls to its default or fails.
      JsonElement value = object instanceof JsonObject json ? json.get(this.name) : null;
      // A key present with JSON null is read by the codec, not defaulted; a BOOL field named flag
      // given "yes" fails with "flag: Boolean: Not a Boolean: "yes"".
      if (value != null) return this.codec.read(value).mapError(error -> this.name + ": " + error);
      return this.defaultValue.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "No " + this.name + " in " + object));
    }
  }

  public record Instance<O>(String name) {
    public <F1, F2> Group2<O, F1, F2> group(Field<O, F1> f1, Field<O, F2> f2) {
      return new Group2<>(f1, f2);
    }

    public <F1, F2, F3, F4, F5> Group5<O, F1, F2, F3, F4, F5> group(Field<O, F1> f1, Field<O, F2> f2,
                                                                    Field<O, F3> f3, Field<O, F4> f4, Field<O, F5> f5) {
      return new Group5<>(f1, f2, f3, f4, f5);
    }

    /**
     * Each encode makes a fresh JsonObject and fills it in the fields' list order, returning it
     * only if every field succeeds; decoding comes from the group.
     */
    private NamedCodec<O> build(List<Field<O, ?>> fields, Function<JsonElement, DataResult<O>> decoder) {
      return new NamedCodec<>(this.name, value -> {
        JsonObject object = new JsonObject();
        return all(fields, field -> field.encode(object, value)).map(added -> object);
      }, decoder);
    }
  }

  public interface Function5<P1, P2, P3, P4, P5, R> {
    R apply(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
  }

  public record Group2<O, F1, F2>(Field<O, F1> f1, Field<O, F2> f2) {
    public NamedCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
      // f2 is read only after f1 succeeds, so only the first field's error is reported, and the
      // constructor runs only when both decode.
      return instance.build(List.of(f1, f2), input -> f1.decode(input).flatMap(v1 -> f2.decode(input).map(v2 -> constructor.apply(v1, v2))));
    }
  }

  public record Group5<O, F1, F2, F3, F4, F5>(Field<O, F1> f1, Field<O, F2> f2, Field<O, F3> f3, Field<O, F4> f4, Field<O, F5> f5) {
    public NamedCodec<O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> constructor) {
      // The same chain for five fields, read f1 to f5; the first failure is the result.
      return instance.build(List.of(f1, f2, f3, f4, f5), input -> f1.decode(input).flatMap(v1 -> f2.decode(input).flatMap(v2 ->
        f3.decode(input).flatMap(v3 -> f4.decode(input).flatMap(v4 -> f5.decode(input).map(v5 -> constructor.apply(v1, v2, v3, v4, v5)))))));
    }
  }
}
