// Stand-in for Minecraft 1.21.1's Potions: the vanilla potions the start gives out.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    /**
     * These are direct holders with no registry key, unlike vanilla's potion-registry entries.
     */
    public static final Holder<Potion> SWIFTNESS = Holder.direct(new Potion(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600)));
    public static final Holder<Potion> REGENERATION = Holder.direct(new Potion(new MobEffectInstance(MobEffects.REGENERATION, 900)));
    public static final Holder<Potion> STRENGTH = Holder.direct(new Potion(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 3600)));

    private Potions() {
    }
}
