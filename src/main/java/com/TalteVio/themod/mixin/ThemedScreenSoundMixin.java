/*
 * Plays the open sound after a mod screen's init and the close sound when its onClose begins.
 * Because init also runs on every resize, a weak set of opened screens lets each instance sound
 * once until it is closed.
 */
package com.TalteVio.themod.mixin;

import com.TalteVio.themod.Profile.UiSoundHelper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ThemedScreenSoundMixin {
    private static final Set<Screen> OPENED_SCREENS = Collections.newSetFromMap(new WeakHashMap<>());

    @Inject(method = "init(Lnet/minecraft/client/Minecraft;II)V", at = @At("TAIL"))
    private void themod$playOpenSound(Minecraft minecraft, int width, int height, CallbackInfo ci) {
        Screen self = (Screen) (Object) this;
        // add is false on re-init from a resize, so no repeat sound plays.
        if (isThemodScreen(self) && OPENED_SCREENS.add(self)) {
            UiSoundHelper.playOpen();
        }
    }

    @Inject(method = "onClose", at = @At("HEAD"))
    private void themod$playCloseSound(CallbackInfo ci) {
        Screen self = (Screen) (Object) this;
        if (isThemodScreen(self)) {
            UiSoundHelper.playClose();
            // Removing the screen lets the same instance play the open sound again if it is
            // reopened.
            OPENED_SCREENS.remove(self);
        }
    }

    private static boolean isThemodScreen(Screen screen) {
        // No null check is needed, since the screen passed in is always the mixin's own instance.
        return screen.getClass().getName().startsWith("com.TalteVio.themod.");
    }
}
