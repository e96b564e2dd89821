// Stand-in for NeoForge 21.1's MobEffectEvent: Added is posted as an effect is added to an entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffect;
        private final Entity source;

        public Added(LivingEntity entity, MobEffectInstance oldEffect, MobEffectInstance newEffect, Entity source) {
            super(entity, newEffect);
            this.oldEffect = oldEffect;
            this.source = source;
        }
    }
}
