package com.TalteVio.themod.Goblin;

import com.TalteVio.themod.Gate.GateEntity;
import com.TalteVio.themod.Monsters.CelestialEntity;
import com.TalteVio.themod.Monsters.DemonEntity;
import com.TalteVio.themod.Monsters.DwarfEntity;
import com.TalteVio.themod.Monsters.FairyEntity;
import com.TalteVio.themod.Monsters.VampireEntity;
import com.TalteVio.themod.Npc.NpcEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holders below resolve to entity types only after the registry event has fired, so call get() no
 * earlier. The registry ids are also the names the lang file and the resources use.
 */
public final class ModEntities {
    /**
     * Must stay the first field: static fields initialise top to bottom, and every register call
     * below needs ENTITY_TYPES to be set.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "themod");

    /**
     * The goblin's hand holds items at 75%, so it is three quarters of a 2-block humanoid: 1.5
     * tall, and as wide as the vampire, whose 0.45 shadow it shares.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GoblinEntity>> GOBLIN = ENTITY_TYPES.register("goblin",
            () -> EntityType.Builder.<GoblinEntity>of(GoblinEntity::new, MobCategory.MONSTER).sized(0.6F, 1.5F).build("goblin"));
    /**
     * NPCs wear player skins, so they get the player's box; NpcService shrinks it while they
     * sleep. Like villagers they are MISC and never count toward the monster cap.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NpcEntity>> NPC = ENTITY_TYPES.register("npc",
            () -> EntityType.Builder.<NpcEntity>of(NpcEntity::new, MobCategory.MISC).sized(0.6F, 1.8F).build("npc"));
    /**
     * One block at gate size 1. GateEntity scales the box by its size, as GateRenderer scales the
     * model.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GateEntity>> GATE = ENTITY_TYPES.register("gate",
            () -> EntityType.Builder.<GateEntity>of(GateEntity::new, MobCategory.MISC).sized(1.0F, 1.0F).build("gate"));
    // The scales repeat the model scales ClientBootstrap passes to ThemodMonsterRenderer.
    public static final DeferredHolder<EntityType<?>, EntityType<VampireEntity>> VAMPIRE = monster("vampire", VampireEntity::new, 1.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<DemonEntity>> DEMON = monster("demon", DemonEntity::new, 1.25F);
    public static final DeferredHolder<EntityType<?>, EntityType<CelestialEntity>> CELESTIAL = monster("celestial", CelestialEntity::new, 1.05F);
    public static final DeferredHolder<EntityType<?>, EntityType<DwarfEntity>> DWARF = monster("dwarf", DwarfEntity::new, 0.72F);
    public static final DeferredHolder<EntityType<?>, EntityType<FairyEntity>> FAIRY = monster("fairy", FairyEntity::new, 0.45F);

    private ModEntities() {
    }

    /**
     * The box is a zombie's 0.6 x 1.95 times the scale the renderer draws the model at, so it
     * fits the drawn monster. Example: the demon at 1.25 is 0.75 wide and about 2.44 tall.
     */
    private static <T extends Monster> DeferredHolder<EntityType<?>, EntityType<T>> monster(String name, EntityType.EntityFactory<T> factory, float modelScale) {
        return ENTITY_TYPES.register(name,
                () -> EntityType.Builder.of(factory, MobCategory.MONSTER).sized(0.6F * modelScale, 1.95F * modelScale).build(name));
    }
}
