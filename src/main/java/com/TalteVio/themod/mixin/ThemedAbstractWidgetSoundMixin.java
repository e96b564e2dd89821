/*
 * Cancels the vanilla press sound for buttons shown on screens under com.TalteVio.themod., so only
 * the mod's own click sound plays there. The hook sits on AbstractWidget and is filtered to
 * AbstractButton instances.
 */
package com.TalteVio.themod.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractWidget.class)
public abstract class ThemedAbstractWidgetSoundMixin {
    @Inject(method = "playDownSound", at = @At("HEAD"), cancellable = true)
    private void themod$replaceVanillaButtonSound(SoundManager soundManager, CallbackInfo ci) {
        Screen screen = Minecraft.getInstance().screen;
        // A null screen, or a widget that is not a button, keeps the vanilla sound.
        if ((Object) this instanceof AbstractButton && screen != null && screen.getClass().getName().startsWith("com.TalteVio.themod.")) {
            ci.cancel();
        }
    }
}
