// Stand-in for Minecraft 1.21.1's SpawnPlacements: each type's spawn rule; checkSpawnRules also posts MobSpawnEvent.SpawnPlacementCheck.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

public final class SpawnPlacements {
    private record Data(SpawnPlacementType placementType, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {
    }

    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    private SpawnPlacements() {
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }

    /** AND and OR combine with an earlier rule for the type; REPLACE (or no earlier rule) sets it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType, Heightmap.Types heightmap,
                                                   SpawnPredicate<T> predicate, RegisterSpawnPlacementsEvent.Operation operation) {
        // Merges a repeated registration by operation here; vanilla's register throws on a
        // duplicate type, and NeoForge merges through RegisterSpawnPlacementsEvent instead.
        Data old = DATA.get(type);
        SpawnPredicate<T> combined = predicate;
        if (old != null && operation != RegisterSpawnPlacementsEvent.Operation.REPLACE) {
            SpawnPredicate<T> previous = (SpawnPredicate) old.predicate();
            combined = operation == RegisterSpawnPlacementsEvent.Operation.AND
                    ? (t, l, s, p, r) -> previous.test(t, l, s, p, r) && predicate.test(t, l, s, p, r)
                    : (t, l, s, p, r) -> previous.test(t, l, s, p, r) || predicate.test(t, l, s, p, r);
        }
        DATA.put(type, new Data(placementType, heightmap, combined));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        Data data = DATA.get(type);
        boolean result = data == null || ((SpawnPredicate) data.predicate()).test(type, level, spawnType, pos, random);
        return NeoForge.EVENT_BUS.post(new MobSpawnEvent.SpawnPlacementCheck(type, level, spawnType, pos, random, result)).getPlacementCheckResult();
    }
}
