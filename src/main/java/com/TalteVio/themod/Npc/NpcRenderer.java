/*
 * Renders NPC entities by passing the renderer context up to NpcGeoRenderer, with no behaviour of
 * its own.
 */
package com.TalteVio.themod.Npc;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class NpcRenderer extends NpcGeoRenderer {
    public NpcRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
