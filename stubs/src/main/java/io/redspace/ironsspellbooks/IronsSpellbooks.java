// Stand-in for Iron's Spells 'n Spellbooks 3's mod entry point, as far as the host needs it: loading it adds its attributes to players.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class IronsSpellbooks {
    private static boolean loaded;

    private IronsSpellbooks() {
    }

    /** Gives every player the spell attributes, as the mod does when it is installed. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        AttributeSupplier.Builder builder = new AttributeSupplier.Builder(DefaultAttributes.getSupplier(EntityType.PLAYER));
        AttributeRegistry.all().forEach(builder::add);
        DefaultAttributes.put(EntityType.PLAYER, builder.build());
    }
}
