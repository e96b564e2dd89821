// Stand-in for Minecraft 1.21.1's EnumProperty.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    /**
     * Keeps no allowed values and skips Minecraft's check for duplicate value names.
     */
    protected EnumProperty(String name, Class<T> valueClass) {
        super(name, valueClass);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass);
    }
}
