// Stand-in for Iron's Spells 'n Spellbooks 3's AttributeRegistry: the spell attributes, registered under irons_spellbooks.
package io.redspace.ironsspellbooks.api.registry;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class AttributeRegistry {
    private static final List<Holder<Attribute>> ALL = new ArrayList<>();
    public static final Holder<Attribute> MAX_MANA = register("max_mana", 100.0D, 0.0D, 1000000.0D);
    public static final Holder<Attribute> MANA_REGEN = register("mana_regen", 1.0D, 0.0D, 100.0D);
    public static final Holder<Attribute> COOLDOWN_REDUCTION = register("cooldown_reduction", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> SPELL_POWER = register("spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> SPELL_RESIST = register("spell_resist", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> CAST_TIME_REDUCTION = register("cast_time_reduction", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> CASTING_MOVESPEED = register("casting_movespeed", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> FIRE_SPELL_POWER = register("fire_spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> ICE_SPELL_POWER = register("ice_spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> LIGHTNING_SPELL_POWER = register("lightning_spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> HOLY_SPELL_POWER = register("holy_spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> ENDER_SPELL_POWER = register("ender_spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> BLOOD_SPELL_POWER = register("blood_spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> EVOCATION_SPELL_POWER = register("evocation_spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> NATURE_SPELL_POWER = register("nature_spell_power", 1.0D, -100.0D, 100.0D);
    public static final Holder<Attribute> ELDRITCH_SPELL_POWER = register("eldritch_spell_power", 1.0D, -100.0D, 100.0D);

    private AttributeRegistry() {
    }

    public static List<Holder<Attribute>> all() {
        return List.copyOf(ALL);
    }

    /**
     * The attribute goes straight into the registry when this class loads, where the mod registers
     * its attributes through a NeoForge DeferredRegister.
     */
    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name);
        BuiltInRegistries.ATTRIBUTE.register(id, new Attribute("attribute.irons_spellbooks." + name, defaultValue, min, max));
        Holder<Attribute> holder = BuiltInRegistries.ATTRIBUTE.getHolder(id).orElseThrow();
        ALL.add(holder);
        return holder;
    }
}
