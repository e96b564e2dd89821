// Stand-in for Minecraft 1.21.1's EntityDataSerializers.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * These serializers are empty markers with no network codec, unlike Minecraft's, which encode
     * and decode the value for the wire.
     */
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
