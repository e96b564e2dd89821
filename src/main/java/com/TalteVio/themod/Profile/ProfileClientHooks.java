/*
 * Client-side handlers for NeoForge events that register two key bindings, react to them each
 * client tick and draw HUD elements after the vanilla GUI. Each tick they advance the stamina and
 * scanner client states, open a pending setup screen and toggle the profile info screen. They also
 * count how long the action key is held while the player stands still, and on release send either
 * a charged leap or a sprint dash to the server. Holding the scanner sends periodic scan requests
 * and plays a sound when its target panel appears or disappears. Rendering reads the hold count
 * and key state left by the tick handler.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.ModItems;
import com.TalteVio.themod.Npc.NpcDialogClientState;
import com.TalteVio.themod.Scanner.ScannerClientState;
import com.TalteVio.themod.Scanner.ScannerScanRequestPacket;
import com.TalteVio.themod.Scanner.ScannerTargetData;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import org.lwjgl.glfw.GLFW;

public class ProfileClientHooks {
    /**
     * Hold thresholds in client ticks, two and four seconds at the normal 20 ticks per second.
     * They set the charge stage, the bar label, the particle count and the charge value sent.
     */
    private static final int CHARGED_LEAP_STAGE_ONE_TICKS = 40;
    private static final int CHARGED_LEAP_STAGE_TWO_TICKS = 80;
    private static final int HUD_LEFT_OFFSET = 14;
    private static final int HUD_TOP_OFFSET = 20;
    private static final int HUD_FILL_SOURCE_WIDTH = 94;
    private static final int HUD_FILL_SOURCE_HEIGHT = 14;
    private static final int HUD_FILL_TEXTURE_WIDTH = 94;
    /**
     * The fill texture stacks HUD_BAR_FRAME_COUNT animation frames vertically, each
     * HUD_FILL_SOURCE_HEIGHT tall: 4 × 14 = 56.
     */
    private static final int HUD_FILL_TEXTURE_HEIGHT = 56;
    private static final int HUD_BAR_FRAME_COUNT = 4;
    /**
     * Each frame lasts this many game ticks, so the fill animation loops every 8 ticks.
     */
    private static final int HUD_BAR_FRAME_TICKS = 2;
    private static final int HUD_BORDER_SOURCE_WIDTH = 100;
    private static final int HUD_BORDER_SOURCE_HEIGHT = 20;
    private static final int HUD_BORDER_TEXTURE_WIDTH = 100;
    private static final int HUD_BORDER_TEXTURE_HEIGHT = 20;
    private static final int HUD_BAR_WIDTH = 100;
    private static final int HUD_BAR_HEIGHT = 20;
    /**
     * The fill sits inside the 100×20 frame with a 3-pixel inset on every side: 3 + 94 + 3 = 100
     * and 3 + 14 + 3 = 20.
     */
    private static final int HUD_FILL_X_OFFSET = 3;
    private static final int HUD_FILL_Y_OFFSET = 3;
    private static final int HUD_FILL_WIDTH = 94;
    private static final int HUD_FILL_HEIGHT = 14;
    private static final int HUD_BAR_GAP = 2;
    private static final int LEAP_CHARGE_BAR_WIDTH = 100;
    private static final int LEAP_CHARGE_BAR_BOTTOM_MARGIN = 62;
    private static final int SCANNER_PANEL_WIDTH = 196;
    private static final int SCANNER_PANEL_PADDING = 10;
    private static final int SCANNER_LINE_HEIGHT = 11;
    private static final ResourceLocation STRENGTH_BAR_TEXTURE = ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/strength_barr.png");
    private static final ResourceLocation DASH_BAR_TEXTURE = ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/stamina_barr.png");
    private static final ResourceLocation DASH_BAR_BORDER_TEXTURE = ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/bord_barr.png");
    private static final ResourceLocation STRENGTH_BAR_BORDER_TEXTURE = ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/bord_barr.png");
    private static final String CATEGORY = "key.categories.themod";
    /**
     * Default key H, listed under CATEGORY in the controls screen.
     */
    private static final KeyMapping OPEN_PROFILE = new KeyMapping(
            "key.themod.open_profile",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            CATEGORY
    );
    /**
     * Default key R; its press and release drive both the leap charge and the dash.
     */
    private static final KeyMapping STAMINA_ACTION = new KeyMapping(
            "key.themod.stamina_action",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY
    );

    /**
     * Key state from the previous tick. It is used to detect the release edge and is also read by
     * shouldRenderLeapCharge during rendering.
     */
    private boolean staminaActionWasDown;
    /**
     * Consecutive ticks the action key has been held while leap charging was possible. It resets
     * to zero whenever charging stops or the key is released.
     */
    private int staminaActionHoldTicks;
    /**
     * Countdown between scan requests while the scanner is held.
     */
    private int scannerRequestTicks;
    /**
     * Last overlay visibility that played a sound, so a sound plays only when visibility changes.
     */
    private boolean scannerOverlayVisible;

    /**
     * Both bindings must be registered through this event before they appear in the controls
     * screen.
     */
    public void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_PROFILE);
        event.register(STAMINA_ACTION);
    }

    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The client states tick before the null check, so their timers keep counting even when no
        // player or level is loaded.
        StaminaClientState.tick();
        ScannerClientState.tick();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        // If this opens the setup screen, a profile key press handled below in the same tick no
        // longer sees an empty screen.
        openPendingSetupScreen(minecraft);

        // Drains every queued press, and each press toggles the info screen, so two presses in one
        // tick open it and close it again. Presses made while any other screen is open are
        // discarded.
        while (OPEN_PROFILE.consumeClick()) {
            if (minecraft.screen == null) {
                minecraft.setScreen(new PlayerProfileInfoScreen());
            } else if (minecraft.screen instanceof PlayerProfileInfoScreen) {
                minecraft.setScreen(null);
            }
        }

        // Each tick the key is down and the player stands still adds one to the hold count.
        // Moving, opening a screen or losing the player resets it to 0, so only an unbroken still
        // hold reaches the thresholds.
        boolean staminaActionDown = STAMINA_ACTION.isDown();
        if (staminaActionDown) {
            if (canChargeLeap(minecraft)) {
                staminaActionHoldTicks++;
                spawnLeapChargeParticles(minecraft, staminaActionHoldTicks);
            } else {
                staminaActionHoldTicks = 0;
            }
        }

        // Falling edge: this fires once, on the tick the key is released, with the hold count
        // built so far. Example: held for 55 still ticks, a release sends a stage-one leap; tapped
        // while sprinting, the count is 0 and a dash is tried.
        if (!staminaActionDown && staminaActionWasDown) {
            triggerStaminaAction(minecraft, staminaActionHoldTicks);
            staminaActionHoldTicks = 0;
        }
        // Updated after the release check, so the comparison above sees the previous tick's state.
        staminaActionWasDown = staminaActionDown;
        tickScanner(minecraft);
        tickScannerSounds();
    }

    public void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn while the player has hidden the GUI.
        if (minecraft.player == null || minecraft.options.hideGui) {
            return;
        }

        if (shouldRenderLeapCharge(minecraft)) {
            drawLeapChargeBar(event);
        }

        // Top-left anchor for the HUD bars.
        int x = HUD_LEFT_OFFSET;
        int y = HUD_TOP_OFFSET;

        if (StaminaClientState.shouldRenderStamina()) {
            drawBar(event, x, y, StaminaClientState.maxStamina(), StaminaClientState.currentStamina(), DASH_BAR_TEXTURE, DASH_BAR_BORDER_TEXTURE);
            y += HUD_BAR_HEIGHT + HUD_BAR_GAP;
        }
        if (ScannerClientState.hasTarget()) {
            drawScannerOverlay(event, minecraft, ScannerClientState.currentTarget());
        }

        // Dialog state is ticked and drawn last, so it paints over the bars and the scanner panel.
        NpcDialogClientState.tick();
        NpcDialogClientState.render(event.getGuiGraphics(), minecraft.font);
    }

    /**
     * Draws a dark backing, the animated fill cut to the current/max ratio, the border, then a
     * centred "current/max" label. Example: max 100 and current 37 give progress 0.37 and
     * round(34.78) = 35 of 94 fill pixels. Max 0 is treated as 1 to avoid dividing by zero, so
     * current 0 draws no fill but still prints "0/0".
     */
    private void drawBar(RenderGuiEvent.Post event, int x, int y, int maxValue, int currentValue,
                         ResourceLocation fillTexture, ResourceLocation borderTexture) {
        Minecraft minecraft = Minecraft.getInstance();
        int safeMax = Math.max(1, maxValue);
        // The clamp keeps values above max or below zero from overdrawing or going negative;
        // 150/100 still fills 94 pixels.
        double progress = Mth.clamp(currentValue / (double) safeMax, 0.0D, 1.0D);
        int sourceFillWidth = Mth.clamp((int) Math.round(progress * HUD_FILL_SOURCE_WIDTH), 0, HUD_FILL_SOURCE_WIDTH);
        int drawFillWidth = Mth.clamp((int) Math.round(progress * HUD_FILL_WIDTH), 0, HUD_FILL_WIDTH);
        // Picks one of the four stacked frames; frame 3 starts at v = 42.
        float sourceY = currentBarFrame(minecraft) * HUD_FILL_SOURCE_HEIGHT;

        event.getGuiGraphics().fill(x, y, x + HUD_BAR_WIDTH, y + HUD_BAR_HEIGHT, 0xff120c08);
        // At zero width the fill is skipped, leaving only the dark backing under the border.
        if (drawFillWidth > 0 && sourceFillWidth > 0) {
            event.getGuiGraphics().blit(
                    fillTexture,
                    x + HUD_FILL_X_OFFSET,
                    y + HUD_FILL_Y_OFFSET,
                    drawFillWidth,
                    HUD_FILL_SOURCE_HEIGHT,
                    0.0F,
                    sourceY,
                    sourceFillWidth,
                    HUD_FILL_SOURCE_HEIGHT,
                    HUD_FILL_TEXTURE_WIDTH,
                    HUD_FILL_TEXTURE_HEIGHT
            );
        }
        // Drawn after the fill so the frame covers the fill's edges.
        event.getGuiGraphics().blit(
                borderTexture,
                x,
                y,
                HUD_BAR_WIDTH,
                HUD_BAR_HEIGHT,
                0.0F,
                0.0F,
                HUD_BORDER_SOURCE_WIDTH,
                HUD_BORDER_SOURCE_HEIGHT,
                HUD_BORDER_TEXTURE_WIDTH,
                HUD_BORDER_TEXTURE_HEIGHT
        );

        String valueText = currentValue + "/" + maxValue;
        int textWidth = minecraft.font.width(valueText);
        // Centres the text, but a label wider than the bar starts at the left edge instead of
        // going negative. A 20-pixel label starts at x + 40.
        int textX = x + Math.max(0, (HUD_BAR_WIDTH - textWidth) / 2);
        int textY = y + 6;
        event.getGuiGraphics().drawString(minecraft.font, Component.literal(valueText), textX, textY, 0xffffffff);
    }

    /**
     * Same layout as drawBar, centred horizontally 62 pixels above the bottom of the scaled
     * screen, and it fills over the full 80-tick hold. Example: 60 held ticks give 0.75, so
     * round(70.5) = 71 fill pixels and the label "I". From 80 ticks on the bar is full and reads
     * "II".
     */
    private void drawLeapChargeBar(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        int x = (screenWidth - LEAP_CHARGE_BAR_WIDTH) / 2;
        int y = screenHeight - LEAP_CHARGE_BAR_BOTTOM_MARGIN;
        // Capped so holding past stage two keeps the bar full.
        int holdTicks = Math.min(staminaActionHoldTicks, CHARGED_LEAP_STAGE_TWO_TICKS);
        double progress = Mth.clamp(holdTicks / (double) CHARGED_LEAP_STAGE_TWO_TICKS, 0.0D, 1.0D);
        int sourceFillWidth = Mth.clamp((int) Math.round(progress * HUD_FILL_SOURCE_WIDTH), 0, HUD_FILL_SOURCE_WIDTH);
        int drawFillWidth = Mth.clamp((int) Math.round(progress * HUD_FILL_WIDTH), 0, HUD_FILL_WIDTH);
        float sourceY = currentBarFrame(minecraft) * HUD_FILL_SOURCE_HEIGHT;

        event.getGuiGraphics().fill(x, y, x + HUD_BAR_WIDTH, y + HUD_BAR_HEIGHT, 0xff120c08);
        if (drawFillWidth > 0 && sourceFillWidth > 0) {
            event.getGuiGraphics().blit(
                    STRENGTH_BAR_TEXTURE,
                    x + HUD_FILL_X_OFFSET,
                    y + HUD_FILL_Y_OFFSET,
                    drawFillWidth,
                    HUD_FILL_SOURCE_HEIGHT,
                    0.0F,
                    sourceY,
                    sourceFillWidth,
                    HUD_FILL_SOURCE_HEIGHT,
                    HUD_FILL_TEXTURE_WIDTH,
                    HUD_FILL_TEXTURE_HEIGHT
            );
        }
        event.getGuiGraphics().blit(
                STRENGTH_BAR_BORDER_TEXTURE,
                x,
                y,
                HUD_BAR_WIDTH,
                HUD_BAR_HEIGHT,
                0.0F,
                0.0F,
                HUD_BORDER_SOURCE_WIDTH,
                HUD_BORDER_SOURCE_HEIGHT,
                HUD_BORDER_TEXTURE_WIDTH,
                HUD_BORDER_TEXTURE_HEIGHT
        );

        // No label is shown below stage one.
        String label = holdTicks >= CHARGED_LEAP_STAGE_TWO_TICKS ? "II" : holdTicks >= CHARGED_LEAP_STAGE_ONE_TICKS ? "I" : "";
        if (!label.isEmpty()) {
            int textWidth = minecraft.font.width(label);
            int textX = x + Math.max(0, (HUD_BAR_WIDTH - textWidth) / 2);
            int textY = y + 6;
            event.getGuiGraphics().drawString(minecraft.font, Component.literal(label), textX, textY, 0xffffffff);
        }
    }

    /**
     * Advances one frame every 2 game ticks and wraps after 4. Example: game time 7 gives 7 / 2 =
     * 3 and 3 % 4 = frame 3, while game time 9 gives 4 % 4 = frame 0. Without a level it stays on
     * frame 0.
     */
    private int currentBarFrame(Minecraft minecraft) {
        if (minecraft.level != null) {
            return (int) ((minecraft.level.getGameTime() / HUD_BAR_FRAME_TICKS) % HUD_BAR_FRAME_COUNT);
        }

        return 0;
    }

    /**
     * Circles cloud particles around the player's feet while the charge bar shows. There are none
     * below 40 ticks, 2 per tick at radius 0.21 in stage one, and 4 per tick at radius 0.24 in
     * stage two. The angle moves 0.45 radians per game tick, each particle sits a further 0.45 +
     * π/3 past the one before, and each drifts slightly outward.
     */
    private void spawnLeapChargeParticles(Minecraft minecraft, int holdTicks) {
        // Uses the charge bar's own visibility test, so particles and bar appear together.
        if (minecraft.level == null || minecraft.player == null || !shouldRenderLeapCharge(minecraft)) {
            return;
        }

        int chargeLevel = holdTicks >= CHARGED_LEAP_STAGE_TWO_TICKS ? 2 : holdTicks >= CHARGED_LEAP_STAGE_ONE_TICKS ? 1 : 0;
        if (chargeLevel <= 0) {
            return;
        }

        int particleCount = chargeLevel == 2 ? 4 : 2;
        LocalPlayer player = minecraft.player;
        for (int i = 0; i < particleCount; i++) {
            double angle = (minecraft.level.getGameTime() + i) * 0.45D + i * (Math.PI / 3.0D);
            double radius = 0.18D + chargeLevel * 0.03D;
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            double y = player.getY() + 0.05D;
            minecraft.level.addParticle(ParticleTypes.CLOUD, x, y, z,
                    Mth.cos((float) angle) * 0.01D, 0.01D, Mth.sin((float) angle) * 0.01D);
        }
    }

    /**
     * Chooses between the two actions when the key is released. Standing still means no movement
     * key is down and horizontal speed is under 0.05, and then a leap is sent whose charge is the
     * stage threshold. Otherwise a dash goes out only while sprinting at a horizontal speed of at
     * least 0.08. Nothing is sent while a screen is open or when there is no connection.
     */
    private void triggerStaminaAction(Minecraft minecraft, int holdTicks) {
        if (minecraft.screen != null || minecraft.player == null || minecraft.getConnection() == null) {
            return;
        }

        LocalPlayer player = minecraft.player;
        boolean standingStill = !minecraft.options.keyUp.isDown()
                && !minecraft.options.keyDown.isDown()
                && !minecraft.options.keyLeft.isDown()
                && !minecraft.options.keyRight.isDown()
                && player.getDeltaMovement().horizontalDistance() < 0.05D;

        if (standingStill) {
            int leapCharge = normalizeLeapCharge(holdTicks);
            // A still release before 40 ticks sends nothing, so a short tap while standing does
            // not dash either.
            if (leapCharge <= 0) {
                return;
            }

            minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(new UseStaminaAbilityPacket(UseStaminaAbilityPacket.ACTION_LEAP, leapCharge)));
            return;
        }

        if (!player.isSprinting() || player.getDeltaMovement().horizontalDistance() < 0.08D) {
            return;
        }

        // The dash carries 0 as its charge value.
        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(new UseStaminaAbilityPacket(UseStaminaAbilityPacket.ACTION_DASH, 0)));
    }

    /**
     * Snaps the hold length to a stage threshold, so a leap only ever carries 40 or 80. Examples:
     * 39 gives 0 and nothing is sent, 55 gives 40, 200 gives 80.
     */
    private int normalizeLeapCharge(int holdTicks) {
        if (holdTicks < CHARGED_LEAP_STAGE_ONE_TICKS) {
            return 0;
        }

        if (holdTicks >= CHARGED_LEAP_STAGE_TWO_TICKS) {
            return CHARGED_LEAP_STAGE_TWO_TICKS;
        }

        return CHARGED_LEAP_STAGE_ONE_TICKS;
    }

    /**
     * True only when the key was down last tick with a positive hold count, no screen is open and
     * the player stands still. The stillness test repeats canChargeLeap's.
     */
    private boolean shouldRenderLeapCharge(Minecraft minecraft) {
        if (!staminaActionWasDown || staminaActionHoldTicks <= 0 || minecraft.player == null || minecraft.screen != null) {
            return false;
        }

        LocalPlayer player = minecraft.player;
        return !minecraft.options.keyUp.isDown()
                && !minecraft.options.keyDown.isDown()
                && !minecraft.options.keyLeft.isDown()
                && !minecraft.options.keyRight.isDown()
                && player.getDeltaMovement().horizontalDistance() < 0.05D;
    }

    /**
     * The stillness test that lets the hold count grow: no screen open, no movement key held and
     * horizontal speed under 0.05.
     */
    private boolean canChargeLeap(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.screen != null) {
            return false;
        }

        LocalPlayer player = minecraft.player;
        return !minecraft.options.keyUp.isDown()
                && !minecraft.options.keyDown.isDown()
                && !minecraft.options.keyLeft.isDown()
                && !minecraft.options.keyRight.isDown()
                && player.getDeltaMovement().horizontalDistance() < 0.05D;
    }

    /**
     * While the scanner is in either hand, sends a scan request and then waits 5 ticks, so one
     * request goes out every 6 ticks. Putting the scanner away resets the countdown, so picking it
     * up again sends a request at once.
     */
    private void tickScanner(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.getConnection() == null) {
            return;
        }

        boolean holdingScanner = minecraft.player.getMainHandItem().is(ModItems.SCANNER.get())
                || minecraft.player.getOffhandItem().is(ModItems.SCANNER.get());
        if (!holdingScanner) {
            scannerRequestTicks = 0;
            return;
        }

        if (scannerRequestTicks > 0) {
            scannerRequestTicks--;
            return;
        }

        scannerRequestTicks = 5;
        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(new ScannerScanRequestPacket()));
    }

    /**
     * Plays the open sound when the scanner is held and a target exists, and the close sound when
     * either stops being true. Comparing with scannerOverlayVisible limits each sound to the tick
     * of the change.
     */
    private void tickScannerSounds() {
        Minecraft minecraft = Minecraft.getInstance();
        boolean holdingScanner = minecraft.player != null && (minecraft.player.getMainHandItem().is(ModItems.SCANNER.get())
                || minecraft.player.getOffhandItem().is(ModItems.SCANNER.get()));
        boolean visible = holdingScanner && ScannerClientState.hasTarget();
        if (visible == scannerOverlayVisible) {
            return;
        }

        scannerOverlayVisible = visible;
        if (visible) {
            UiSoundHelper.playOpen();
        } else {
            UiSoundHelper.playClose();
        }
    }

    /**
     * Sizes the panel to fit the screen. Width is at most 196 and at most the screen width minus
     * 28; height is 132 with detailed stats or 54 without, capped at the screen height minus 16.
     * Example: a 150×240 screen with details gives width 122, x = 14 and y = min(240 − 132 − 8,
     * 120 − 66) = 54, which centres it vertically.
     */
    private void drawScannerOverlay(RenderGuiEvent.Post event, Minecraft minecraft, ScannerTargetData data) {
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        int panelWidth = Math.max(1, Math.min(SCANNER_PANEL_WIDTH, screenWidth - HUD_LEFT_OFFSET * 2));
        int contentWidth = Math.max(1, panelWidth - SCANNER_PANEL_PADDING * 2);
        int titleHeight = 18;
        int lineHeight = SCANNER_LINE_HEIGHT;
        int requestedHeight = data.showDetailedStats() ? 132 : 54;
        int panelHeight = Math.max(1, Math.min(requestedHeight, screenHeight - 16));
        // Stays 14 from the left unless that would push the panel past the right edge, and never
        // comes closer than 4 to the left edge.
        int panelX = Math.max(4, Math.min(HUD_LEFT_OFFSET, screenWidth - panelWidth - 4));
        int panelY = Math.max(8, Math.min(screenHeight - panelHeight - 8, (screenHeight / 2) - (panelHeight / 2)));
        int contentX = panelX + SCANNER_PANEL_PADDING;
        int y = panelY + SCANNER_PANEL_PADDING;

        RpgGuiTheme.drawPanel(event.getGuiGraphics(), panelX, panelY, panelWidth, panelHeight);
        RpgGuiTheme.drawSectionTitle(event.getGuiGraphics(), minecraft.font, data.name(), contentX, y, contentWidth);
        y += titleHeight;

        if (data.showDetailedStats()) {
            // A blank rank leaves its line out, which moves the stat lines up by 13.
            if (!data.rank().isBlank()) {
                event.getGuiGraphics().drawString(minecraft.font, Component.literal("Rank: " + data.rank() + "  LVL: " + data.level()), contentX, y, RpgGuiTheme.TITLE);
                y += lineHeight + 2;
            }
            drawScannerLine(event, minecraft, "Forca", data.strength(), contentX, y);
            y += lineHeight;
            drawScannerLine(event, minecraft, "Destreza", data.dexterity(), contentX, y);
            y += lineHeight;
            drawScannerLine(event, minecraft, "Saude", data.health(), contentX, y);
            y += lineHeight;
            drawScannerLine(event, minecraft, "Defesa", data.defense(), contentX, y);
            y += lineHeight;
            drawScannerLine(event, minecraft, "Estamina", data.stamina(), contentX, y);
            y += lineHeight;
            drawScannerLine(event, minecraft, "Inteligencia", data.intelligence(), contentX, y);
            y += lineHeight + 2;
        }
        // The HP line is drawn in both modes, directly under the title when details are hidden.
        event.getGuiGraphics().drawString(minecraft.font, Component.literal("HP: " + data.currentHealth() + "/" + data.maxHealth()), contentX, y, 0xffef8e8e);
    }

    private void drawScannerLine(RenderGuiEvent.Post event, Minecraft minecraft, String label, int value, int x, int y) {
        event.getGuiGraphics().drawString(minecraft.font, Component.literal(label + ": " + value), x, y, RpgGuiTheme.TEXT);
    }

    /**
     * Handles a setup screen request from ProfileClientState. The request is dropped if the
     * current profile no longer needs setup or the setup screen is already showing. Otherwise it
     * waits until no screen is open and tickSetupScreenDelay returns true, then opens the setup
     * screen and clears the request, so each request opens it at most once.
     */
    private static void openPendingSetupScreen(Minecraft minecraft) {
        if (!ProfileClientState.isSetupScreenPending()) {
            return;
        }

        if (!ProfileClientState.getCurrentProfile().needsSetup()) {
            ProfileClientState.clearSetupScreenRequest();
            return;
        }

        if (minecraft.screen instanceof PlayerProfileScreen) {
            ProfileClientState.clearSetupScreenRequest();
            return;
        }

        if (minecraft.screen == null && ProfileClientState.tickSetupScreenDelay()) {
            minecraft.setScreen(new PlayerProfileScreen(true));
            ProfileClientState.clearSetupScreenRequest();
        }
    }
}
