// Stand-in for Minecraft 1.21.1's NearestAttackableTargetGoal: picks the nearest living entity of the class within follow range that passes the predicate.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final Predicate<LivingEntity> predicate;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, mustSee, target -> true);
    }

    /**
     * mustSee is ignored, so there is no line-of-sight check, and unlike Minecraft no random
     * one-in-ten chance per tick gates the search.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> predicate) {
        super(mob);
        this.targetType = targetType;
        this.predicate = predicate == null ? target -> true : predicate;
    }

    @Override
    public boolean canUse() {
        if (mob.getTarget() != null) {
            return false;
        }
        double range = getFollowDistance();
        targetMob = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0D, range),
                        candidate -> candidate != mob && candidate.isAlive() && mob.canAttack(candidate) && predicate.test(candidate)
                                && !(candidate instanceof Player player && (player.isCreative() || player.isSpectator())))
                .stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr))
                .orElse(null);
        return targetMob != null;
    }

    @Override
    public void start() {
        mob.setTarget(targetMob);
    }
}
