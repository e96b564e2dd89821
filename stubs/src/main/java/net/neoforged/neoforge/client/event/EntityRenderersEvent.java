// Stand-in for NeoForge 21.1's EntityRenderersEvent.RegisterRenderers (mod bus): each entity type's renderer, created when the renderers are built.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new HashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // Builds the renderer at once; NeoForge only records the provider for the game to
            // build later.
            RENDERERS.put(type, provider.create(new EntityRendererProvider.Context()));
        }

        public static EntityRenderer<?> rendererFor(EntityType<?> type) {
            return RENDERERS.get(type);
        }
    }
}
