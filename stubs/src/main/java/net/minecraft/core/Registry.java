// Stand-in for Minecraft 1.21.1's Registry: an ordered id-to-value map that registration fills.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registration here is never frozen, and the same object may be registered under a second id,
 * after which getKey gives the newer id. Minecraft's registries reject a duplicate value and
 * refuse entries once frozen. A missing id gives null, with no default value.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds an entry; a second entry under the same id is an error, as in a frozen registry. */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        byId.put(id, value);
        byValue.put(value, id);
        @SuppressWarnings("unchecked")
        ResourceKey<T> entryKey = ResourceKey.create((ResourceKey<Registry<T>>) key, id);
        holders.put(id, new Holder.Reference<>(entryKey, value));
        return value;
    }

    public T get(ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    public T get(ResourceKey<T> entryKey) {
        return entryKey == null ? null : byId.get(entryKey.location());
    }

    public ResourceLocation getKey(T value) {
        return value == null ? null : byValue.get(value);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : holders.get(id));
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        for (Holder.Reference<T> holder : holders.values()) {
            entries.put(holder.key(), holder.value());
        }
        return entries.entrySet();
    }

    public Stream<T> stream() {
        return new ArrayList<>(byId.values()).stream();
    }

    public List<T> values() {
        return new ArrayList<>(byId.values());
    }

    @Override
    public Iterator<T> iterator() {
        return values().iterator();
    }
}
