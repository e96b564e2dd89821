package com.TalteVio.themod.World;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client-side visual settings for the void dimension.
 *
 * <p>
 *
 * The Void shows ONLY the flat void_sky.png on the sky box.
 * No terrain clouds, no stars, no horizon colour.
 */
public class VoidDimensionEffects extends DimensionSpecialEffects {

    /** The single sky texture shown on every face of the sky box. */
    private static final ResourceLocation VOID_SKY = ResourceLocation.fromNamespaceAndPath("themod", "textures/environment/void_sky.png");

    public VoidDimensionEffects() {
        // cloudLevel : NaN  = no terrain cloud layer
        // hasGround  : false
        // skyType    : NONE = no vanilla sky dome (we draw our own)
        // forceBright: true = bypass time-of-day lighting
        // constAmbLight: true = uniform lighting, no directional sun shading
        super(Float.NaN, false, SkyType.NONE, true, true);
    }

    // ------------------------------------------------------------------
    // Fog / horizon
    // ------------------------------------------------------------------

    /** Darkens the fog colour to near-black. */
    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float daylight) {
        // Daylight is ignored, so the fog stays dark at every time. For example, white fog (1, 1,
        // 1) becomes (0.08, 0.08, 0.08).
        return fogColor.scale(0.08);
    }

    @Override
    public boolean isFoggyAt(int x, int z) {
        // Returning false means no position gets the thick close-range fog.
        return false;
    }

    /** No sunrise/sunset colour band. */
    @Override
    public float[] getSunriseColor(float sunAngle, float partialTick) {
        // null means no sunrise or sunset colour band is drawn.
        return null;
    }

    // ------------------------------------------------------------------
    // Sky rendering
    // ------------------------------------------------------------------

    /**
     * Draws the sky texture on a box around the camera.
     *
     * <p>
     *
     * Six textured quads (one per cube face) are rendered; returning true
     * suppresses the vanilla sky.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
            Matrix4f modelViewMatrix, Camera camera,
            Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {

        // Blend honours the texture's alpha. With depth writes off, the sky box leaves no depth,
        // so the world drawn afterwards is not hidden behind it.
        RenderSystem.enableBlend();
        RenderSystem.depthMask(false);

        // Tell OpenGL which texture to sample
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, VOID_SKY);

        // One quad per face, rotated from the base plane into place.
        PoseStack ps = new PoseStack();
        // Starts from the camera's model-view matrix. The vertices carry no world offset, so the
        // box stays centred on the camera.
        ps.last().pose().set(modelViewMatrix);

        Tesselator tess = Tesselator.getInstance();
        // Each axis spans -100 to 100, giving a cube 200 units wide.
        float half = 100f;

        // Face 0 is the unrotated bottom quad at y = -half. Rotations of ±90° about X and Z, and
        // 180° about X, carry that same quad onto the other five faces.
        for (int face = 0; face < 6; face++) {
            ps.pushPose();

            // Rotate the quad plane to the correct cube face
            if (face == 1) {
                ps.mulPose(Axis.XP.rotationDegrees(90f));
            } else if (face == 2) {
                ps.mulPose(Axis.XP.rotationDegrees(-90f));
            } else if (face == 3) {
                ps.mulPose(Axis.XP.rotationDegrees(180f));
            } else if (face == 4) {
                ps.mulPose(Axis.ZP.rotationDegrees(90f));
            } else if (face == 5) {
                ps.mulPose(Axis.ZP.rotationDegrees(-90f));
            }

            Matrix4f mat = ps.last().pose();
            // One buffer is built and drawn per face, which means six draw calls per frame.
            BufferBuilder buf = tess.begin(VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.POSITION_TEX_COLOR);

            // UVs span the full texture on every face. White vertex colour leaves the texture
            // colours unchanged.
            buf.addVertex(mat, -half, -half, -half).setUv(0f, 0f).setColor(0xFFFFFFFF);
            buf.addVertex(mat, -half, -half, half).setUv(0f, 1f).setColor(0xFFFFFFFF);
            buf.addVertex(mat, half, -half, half).setUv(1f, 1f).setColor(0xFFFFFFFF);
            buf.addVertex(mat, half, -half, -half).setUv(1f, 0f).setColor(0xFFFFFFFF);

            BufferUploader.drawWithShader(buf.buildOrThrow());
            ps.popPose();
        }

        // Restores depth writes and blending. Without this, later rendering in the frame would
        // inherit the sky's state.
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        return true; // suppress all vanilla sky elements
    }
}
