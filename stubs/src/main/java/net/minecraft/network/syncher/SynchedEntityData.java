// Stand-in for Minecraft 1.21.1's SynchedEntityData: an entity's synced values (client and server share the entity in the loopback, so nothing is sent).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<Integer, Object> values;
    private final Object entity;

    private SynchedEntityData(Map<Integer, Object> values, Object entity) {
        this.values = values;
        this.entity = entity;
    }

    /** Ids count up per class, starting after the parent class's ids. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id;
        synchronized (NEXT_ID) {
            int parent = 0;
            for (Class<?> type = owner.getSuperclass(); type != null; type = type.getSuperclass()) {
                if (NEXT_ID.containsKey(type)) {
                    parent = NEXT_ID.get(type);
                    break;
                }
            }
            // No upper bound is checked here, unlike Minecraft, which throws once an id passes
            // 254.
            id = Math.max(parent, NEXT_ID.getOrDefault(owner, parent));
            NEXT_ID.put(owner, id + 1);
        }
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id());
        }
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id());
        }
        Object old = values.put(accessor.id(), value);
        // A changed value is reported to its entity, which may resize or react to it.
        if (!java.util.Objects.equals(old, value) && entity instanceof net.minecraft.world.entity.Entity owner) {
            owner.onSyncedDataUpdated(accessor);
        }
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        private final Object entity;

        public Builder(Object entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.putIfAbsent(accessor.id(), value) != null) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values, entity);
        }
    }
}
