// Stand-in for Minecraft 1.21.1's AttributeMap: one entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

/**
 * Creates every instance up front, where the real map makes them on first lookup and records
 * changes for syncing.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        if (supplier != null) {
            supplier.baseValues().forEach((attribute, base) -> instances.put(attribute.value(), new AttributeInstance(attribute, base)));
        }
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attribute == null ? null : instances.get(attribute.value());
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return getInstance(attribute) != null;
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        }
        return instance.getValue();
    }
}
