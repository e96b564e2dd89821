// Stand-in for Minecraft 1.21.1's numeric NBT tags (byte, int, long, float, double) in one class.
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    public Number value() {
        return value;
    }

    @Override
    public Tag copy() {
        return this;
    }

    /**
     * Gives the bare number, unlike Minecraft, whose SNBT text adds a type suffix such as 1b.
     */
    @Override
    public String getAsString() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.id == id && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
