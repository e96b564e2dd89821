// Stand-in for NeoForge 21.1's NeoForge: holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** Mod-bus events are refused here, as the real game bus refuses them. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (net.neoforged.fml.event.IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("This bus does not accept mod-bus events: " + type);
        }
    }).build();

    private NeoForge() {
    }
}
