// Stand-in for Minecraft 1.21.1's ProjectileUtil: the nearest entity whose box the segment from start to end passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hitEntity = null;
        Vec3 hitLocation = null;
        for (Entity candidate : shooter.level().getEntities(shooter, searchBox, filter)) {
            // A fixed 0.3 margin is used here, while vanilla inflates each box by the entity's
            // pick radius and treats entities that share the shooter's root vehicle specially.
            AABB box = candidate.getBoundingBox().inflate(0.3D);
            Optional<Vec3> clip = box.clip(start, end);
            if (box.contains(start)) {
                if (best >= 0.0D) {
                    hitEntity = candidate;
                    hitLocation = clip.orElse(start);
                    best = 0.0D;
                }
            } else if (clip.isPresent()) {
                double distance = start.distanceToSqr(clip.get());
                if (distance < best || best == 0.0D && hitEntity == null) {
                    hitEntity = candidate;
                    hitLocation = clip.get();
                    best = distance;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitLocation);
    }
}
