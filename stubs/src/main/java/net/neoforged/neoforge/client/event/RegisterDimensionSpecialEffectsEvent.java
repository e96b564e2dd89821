// Stand-in for NeoForge 21.1's RegisterDimensionSpecialEffectsEvent (mod bus): sky and fog effects by effects id.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDimensionSpecialEffectsEvent extends Event implements IModBusEvent {
    /**
     * Every instance shares this map, whereas NeoForge's event fills a map given to its
     * constructor.
     */
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    public void register(ResourceLocation id, DimensionSpecialEffects effects) {
        EFFECTS.put(id, effects);
    }

    public static DimensionSpecialEffects effectsFor(ResourceLocation id) {
        return EFFECTS.get(id);
    }
}
