/*
 * Restyles AbstractButton on screens whose class lives under the com.TalteVio.themod. package and
 * adds UI sounds there. Buttons on every other screen keep vanilla behaviour. Clicks pick a
 * confirm, back or plain click sound from the label text. Rendering is replaced by nested filled
 * rectangles, and a hover sound plays once per hover entry, tracked in a shared weak set.
 */
package com.TalteVio.themod.mixin;

import com.TalteVio.themod.Profile.UiSoundHelper;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public abstract class ThemedAbstractButtonMixin {
    /**
     * Weak keys let widgets of discarded screens be collected. Membership means the hover sound
     * already played for the current hover.
     */
    private static final Set<AbstractWidget> HOVERED_WIDGETS = Collections.newSetFromMap(new WeakHashMap<>());

    @Shadow
    public abstract void renderString(GuiGraphics graphics, Font font, int color);

    @Inject(method = "onClick", at = @At("HEAD"))
    private void themod$playClickSound(double mouseX, double mouseY, CallbackInfo ci) {
        Screen screen = Minecraft.getInstance().screen;
        if (!isThemodScreen(screen)) {
            return;
        }

        AbstractWidget widget = (AbstractWidget) (Object) this;
        // ROOT lowercasing keeps matching independent of the default locale. "Confirmar" becomes
        // "confirmar", which contains "confirm", so it plays the confirm sound. Confirm words are
        // tested first, so a label containing both "salvar" and "voltar" plays confirm.
        String msg = widget.getMessage().getString().toLowerCase(Locale.ROOT);
        if (msg.contains("confirm") || msg.contains("salvar") || msg.contains("selecionar")
                || msg.contains("concluir") || msg.contains("gerar")) {
            UiSoundHelper.playConfirm();
        } else if (msg.contains("voltar") || msg.contains("cancelar") || msg.contains("fechar")) {
            UiSoundHelper.playBack();
        } else {
            UiSoundHelper.playClick();
        }
    }

    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void themod$renderRpgButton(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        Screen screen = Minecraft.getInstance().screen;
        if (!isThemodScreen(screen)) {
            return;
        }

        AbstractWidget widget = (AbstractWidget) (Object) this;
        int x = widget.getX();
        int y = widget.getY();
        int width = widget.getWidth();
        int height = widget.getHeight();
        boolean hovered = widget.isHovered();
        boolean active = widget.active;

        // add returns true only on the first hovered frame. Leaving hover removes the entry, so
        // the next entry plays again. An inactive but hovered button neither plays nor changes the
        // set.
        if (active && hovered && HOVERED_WIDGETS.add(widget)) {
            UiSoundHelper.playHover();
        } else if (!hovered) {
            HOVERED_WIDGETS.remove(widget);
        }

        // Each colour picks one of three states: active and hovered, active, or inactive.
        int outer = active ? (hovered ? 0xFFFFD27A : 0xFFB77A2B) : 0xFF5C4422;
        int inner = active ? (hovered ? 0xFF8E5F27 : 0xFF60401E) : 0xFF30271D;
        int fill = active ? (hovered ? 0xFF4A2A14 : 0xFF24160C) : 0xFF15110D;
        int accent = active ? (hovered ? 0xFF68401E : 0xFF3A2413) : 0xFF201A14;
        int text = active ? 0xFFF3F0E7 : 0xFF776D61;

        // Each fill is inset one pixel further: black border, outer, inner, then body. The accent
        // band covers the upper half, ending at y+max(5, height/2). For height 20 it ends at y+10.
        graphics.fill(x, y, x + width, y + height, 0xFF050302);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, outer);
        graphics.fill(x + 2, y + 2, x + width - 2, y + height - 2, inner);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, fill);
        graphics.fill(x + 4, y + 4, x + width - 4, y + Math.max(5, height / 2), accent);

        // Corner length is height/3 clamped to 2..6. Height 20 gives 6 and height 9 gives 3. Two
        // strokes form a gold top-left corner and a bronze bottom-right one.
        int notch = Math.min(6, Math.max(2, height / 3));
        graphics.fill(x + 1, y + 1, x + 1 + notch, y + 2, 0xFFFFD27A);
        graphics.fill(x + 1, y + 1, x + 2, y + 1 + notch, 0xFFFFD27A);
        graphics.fill(x + width - 1 - notch, y + height - 2, x + width - 1, y + height - 1, 0xFFB77A2B);
        graphics.fill(x + width - 2, y + height - 1 - notch, x + width - 1, y + height - 1, 0xFFB77A2B);

        if (active && hovered) {
            graphics.fill(x + 4, y + height - 4, x + width - 4, y + height - 3, 0xFFFFD27A);
        }

        // The shadowed vanilla renderString draws the label in the chosen text colour. Cancelling
        // then skips the vanilla sprite, which would cover this frame.
        this.renderString(graphics, Minecraft.getInstance().font, text);
        ci.cancel();
    }

    /**
     * The prefix test covers mod screens in any subpackage. A null screen counts as not themed.
     */
    private static boolean isThemodScreen(Screen screen) {
        return screen != null && screen.getClass().getName().startsWith("com.TalteVio.themod.");
    }
}
