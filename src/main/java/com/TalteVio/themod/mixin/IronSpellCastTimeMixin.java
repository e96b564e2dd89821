/*
 * After Iron's Spells computes a spell's effective cast time, the value is replaced for
 * server-side players by IronSpellsIntegration.adjustCastDuration, which receives the player, the
 * spell's school and the original duration. Every other caster keeps the unchanged value.
 */
package com.TalteVio.themod.mixin;

import com.TalteVio.themod.Spells.IronSpellsIntegration;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * remap is off because AbstractSpell belongs to another mod, so its method names are not
 * game-mapped.
 */
@Mixin(value = AbstractSpell.class, remap = false)
public abstract class IronSpellCastTimeMixin {
    @Inject(method = "getEffectiveCastTime", at = @At("RETURN"), cancellable = true)
    private void themod$adjustElementalCastTime(int spellLevel, LivingEntity caster, CallbackInfoReturnable<Integer> cir) {
        if (!(caster instanceof ServerPlayer player)) {
            return;
        }
        // The double cast is needed because the mixin class is not a subtype of AbstractSpell at
        // compile time.
        AbstractSpell self = (AbstractSpell) (Object) this;
        cir.setReturnValue(IronSpellsIntegration.adjustCastDuration(player, self.getSchoolType(), cir.getReturnValue()));
    }
}
