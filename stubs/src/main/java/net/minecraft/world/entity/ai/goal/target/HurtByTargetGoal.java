// Stand-in for Minecraft 1.21.1's HurtByTargetGoal: targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private LivingEntity handled;

    /**
     * ignoreDamageFrom is ignored, whereas Minecraft does not target attackers of those classes.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
        super(mob);
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && attacker != handled && attacker.isAlive() && mob.canAttack(attacker);
    }

    @Override
    public void start() {
        handled = mob.getLastHurtByMob();
        mob.setTarget(handled);
    }
}
