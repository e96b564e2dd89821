/*
 * Checks the five monsters in a live test world, one loop pass per name: the summon message and
 * damage to the player, then the model, texture and animation files that each renderer's model
 * points to. A second test reads the biome modifier's spawner list and checks the placement rules
 * for the five monsters plus the goblin. Each loop pass resets the player first, so damage from
 * one monster never counts for the next.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import host.Host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The five monsters: summoned under their lang names, attacking the player, drawn from the
 * resources their renderer names, and spawning where their placement rules allow.
 */
class MonstersTest {
    private static final List<String> MONSTERS = List.of("vampire", "demon", "celestial", "dwarf", "fairy");

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void eachMonsterSpawnsFightsAndFindsItsModelResources() throws IOException {
        for (String name : MONSTERS) {
            TestWorld.resetPlayer();
            List<String> seen = TestWorld.run("summon themod:" + name, "tick 20");
            // The expected message capitalises only the first letter, so "vampire" gives "Summoned
            // new Vampire". The output list is the failure message.
            assertTrue(seen.contains("Summoned new " + name.substring(0, 1).toUpperCase() + name.substring(1)), seen.toString());
            ServerPlayer player = TestWorld.host().player();
            assertTrue(player.getHealth() < player.getMaxHealth(), name);

            EntityType<?> type = type(name);
            // Takes the first entity of this type within 8 blocks of the player. The cast is
            // needed because the model's resource getters take the animatable instance.
            GeoEntity monster = (GeoEntity) player.serverLevel().getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(8.0D),
                    entity -> entity.getType() == type).get(0);
            // The renderer registered for the type must be a GeoEntityRenderer to reach its
            // GeoModel.
            GeoModel model = ((GeoEntityRenderer<?>) EntityRenderersEvent.RegisterRenderers.rendererFor(type)).getGeoModel();
            // Only the read matters here: the model path must resolve under assets/themod and be
            // read as JSON.
            Host.readJson("assets/themod/" + model.getModelResource(monster).getPath());
            assertNotNull(Host.class.getClassLoader().getResource("assets/themod/" + model.getTextureResource(monster).getPath()));
            JsonObject animations = Host.readJson("assets/themod/" + model.getAnimationResource(monster).getPath())
                    .getAsJsonObject("animations");
            // Every monster needs all five clips under its own prefix, for example
            // "animation.fairy.walk".
            for (String animation : List.of("idle", "walk", "attack", "hurt", "death")) {
                assertTrue(animations.has("animation." + name + "." + animation), name + " " + animation);
            }
        }
    }

    /** The biome modifier adds each of the six to the overworld biomes; placement then decides. */
    @Test
    void naturalSpawnsNeedGroundWhileSpawnersDoNot() throws IOException {
        // Ground is taken as y 64 at the origin, and air is ten blocks above it at y 74.
        ServerLevel overworld = TestWorld.host().server().overworld();
        BlockPos ground = new BlockPos(0, 64, 0);
        BlockPos air = ground.above(10);
        JsonObject modifier = Host.readJson("data/themod/neoforge/biome_modifier/monster_spawns.json");
        assertEquals("neoforge:add_spawns", modifier.get("type").getAsString());
        assertEquals("#minecraft:is_overworld", modifier.get("biomes").getAsString());
        List<EntityType<?>> listed = new ArrayList<>();
        // Each spawner entry's "type" string is looked up in the entity registry, so the list
        // holds EntityType objects that compare with type(name).
        modifier.getAsJsonArray("spawners").forEach(spawner ->
                listed.add(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(spawner.getAsJsonObject().get("type").getAsString()))));
        for (String name : List.of("goblin", "vampire", "demon", "celestial", "dwarf", "fairy")) {
            EntityType<?> type = type(name);
            assertTrue(listed.contains(type), name);
            // A natural spawn must pass on the ground and fail in mid-air. A spawner spawn must
            // pass even in the air, so only natural spawns need ground.
            assertTrue(SpawnPlacements.checkSpawnRules(type, overworld, MobSpawnType.NATURAL, ground, overworld.getRandom()), name);
            assertFalse(SpawnPlacements.checkSpawnRules(type, overworld, MobSpawnType.NATURAL, air, overworld.getRandom()), name);
            assertTrue(SpawnPlacements.checkSpawnRules(type, overworld, MobSpawnType.SPAWNER, air, overworld.getRandom()), name);
        }
    }

    /**
     * Resolves a bare name in the themod namespace, so "dwarf" becomes themod:dwarf.
     */
    private static EntityType<?> type(String name) {
        return BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("themod", name));
    }
}
