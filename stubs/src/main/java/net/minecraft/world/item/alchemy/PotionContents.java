// Stand-in for Minecraft 1.21.1's PotionContents: a potion's base potion, colour and extra effects.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    /** Fresh copies of the base potion's effects, then the custom ones. */
    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(base -> base.value().getEffects().forEach(effect -> all.add(new MobEffectInstance(effect))));
        customEffects.forEach(effect -> all.add(new MobEffectInstance(effect)));
        return all;
    }

    /** The custom colour, else the first effect's colour, else the water colour. */
    public int getColor() {
        if (customColor.isPresent()) {
            return customColor.get();
        }
        for (MobEffectInstance effect : getAllEffects()) {
            return effect.getEffect().value().getColor();
        }
        return 0x385DC6;
    }
}
