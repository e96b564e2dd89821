// Stand-in for NeoForge 21.1's RegisterKeyMappingsEvent (mod bus): key mappings the mod adds to the controls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    public void register(KeyMapping mapping) {
        REGISTERED.add(mapping);
    }

    /** The mappings registered so far, which the controls (and the start's key lines) offer. */
    public static List<KeyMapping> registered() {
        return List.copyOf(REGISTERED);
    }
}
