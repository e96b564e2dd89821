// Stand-in for Minecraft 1.21.1's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }
        };
    }

    /** Writes nothing and always reads the same instance. */
    static <B, V> StreamCodec<B, V> unit(V instance) {
        return of((buffer, value) -> {
            if (!instance.equals(value)) {
                throw new IllegalStateException("Can't encode '" + value + "', expected '" + instance + "'");
            }
        }, buffer -> instance);
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                  Function<T1, C> factory) {
        return of((buffer, value) -> codec1.encode(buffer, getter1.apply(value)),
                buffer -> factory.apply(codec1.decode(buffer)));
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                      StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                      java.util.function.BiFunction<T1, T2, C> factory) {
        return of((buffer, value) -> {
            codec1.encode(buffer, getter1.apply(value));
            codec2.encode(buffer, getter2.apply(value));
        }, buffer -> factory.apply(codec1.decode(buffer), codec2.decode(buffer)));
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                          StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                          StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
                                                          Function3<T1, T2, T3, C> factory) {
        return of((buffer, value) -> {
            codec1.encode(buffer, getter1.apply(value));
            codec2.encode(buffer, getter2.apply(value));
            codec3.encode(buffer, getter3.apply(value));
        }, buffer -> {
            T1 first = codec1.decode(buffer);
            T2 second = codec2.decode(buffer);
            return factory.apply(first, second, codec3.decode(buffer));
        });
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                              StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                              StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
                                                              StreamCodec<? super B, T4> codec4, Function<C, T4> getter4,
                                                              Function4<T1, T2, T3, T4, C> factory) {
        return of((buffer, value) -> {
            codec1.encode(buffer, getter1.apply(value));
            codec2.encode(buffer, getter2.apply(value));
            codec3.encode(buffer, getter3.apply(value));
            codec4.encode(buffer, getter4.apply(value));
        }, buffer -> {
            T1 first = codec1.decode(buffer);
            T2 second = codec2.decode(buffer);
            T3 third = codec3.decode(buffer);
            return factory.apply(first, second, third, codec4.decode(buffer));
        });
    }

    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                                  StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                                  StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
                                                                  StreamCodec<? super B, T4> codec4, Function<C, T4> getter4,
                                                                  StreamCodec<? super B, T5> codec5, Function<C, T5> getter5,
                                                                  Function5<T1, T2, T3, T4, T5, C> factory) {
        return of((buffer, value) -> {
            codec1.encode(buffer, getter1.apply(value));
            codec2.encode(buffer, getter2.apply(value));
            codec3.encode(buffer, getter3.apply(value));
            codec4.encode(buffer, getter4.apply(value));
            codec5.encode(buffer, getter5.apply(value));
        }, buffer -> {
            T1 first = codec1.decode(buffer);
            T2 second = codec2.decode(buffer);
            T3 third = codec3.decode(buffer);
            T4 fourth = codec4.decode(buffer);
            return factory.apply(first, second, third, fourth, codec5.decode(buffer));
        });
    }

    /**
     * Declared here, unlike Minecraft, whose composite overloads take Function3 to Function5 from
     * the com.mojang.datafixers.util package.
     */
    @FunctionalInterface
    interface Function3<A, B, C, R> {
        R apply(A first, B second, C third);
    }

    @FunctionalInterface
    interface Function4<A, B, C, D, R> {
        R apply(A first, B second, C third, D fourth);
    }

    @FunctionalInterface
    interface Function5<A, B, C, D, E, R> {
        R apply(A first, B second, C third, D fourth, E fifth);
    }
}
