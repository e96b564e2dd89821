/*
 * Event handlers for this mod's creatures. One gives the goblin and six other entity types their
 * attribute sets. Another sets ground spawn rules for six types. A third rolls or reapplies goblin
 * stats when a goblin joins a server level. When a server player kills a goblin, the last handler
 * grants profile experience through the profile service, updates stamina and may drop a worn club.
 * No handler here keeps state of its own; all data lives on the entities and in the services.
 */
package com.TalteVio.themod.Goblin;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Monsters.CelestialEntity;
import com.TalteVio.themod.Monsters.DemonEntity;
import com.TalteVio.themod.Monsters.DwarfEntity;
import com.TalteVio.themod.Monsters.FairyEntity;
import com.TalteVio.themod.Monsters.VampireEntity;
import com.TalteVio.themod.Npc.NpcEntity;
import com.TalteVio.themod.Themod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class GoblinEvents {
    public void registerAttributes(EntityAttributeCreationEvent event) {
        // Each type's attributes come from its own createAttributes builder. Without an entry
        // here, the type has no attribute set to create living entities from.
        event.put(ModEntities.GOBLIN.get(), GoblinEntity.createAttributes().build());
        event.put(ModEntities.NPC.get(), NpcEntity.createAttributes().build());
        event.put(ModEntities.VAMPIRE.get(), VampireEntity.createAttributes().build());
        event.put(ModEntities.DEMON.get(), DemonEntity.createAttributes().build());
        event.put(ModEntities.CELESTIAL.get(), CelestialEntity.createAttributes().build());
        event.put(ModEntities.DWARF.get(), DwarfEntity.createAttributes().build());
        event.put(ModEntities.FAIRY.get(), FairyEntity.createAttributes().build());
    }

    public void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Goblin, vampire, demon and celestial use the same ground rule. Spawner spawns always
        // pass, and other spawns must meet the usual monster rules. REPLACE overrides any
        // predicate already registered for the type.
        event.register(ModEntities.GOBLIN.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, serverLevel, spawnType, pos, random) -> spawnType == MobSpawnType.SPAWNER
                        || Monster.checkMonsterSpawnRules(entityType, serverLevel, spawnType, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        event.register(ModEntities.VAMPIRE.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, serverLevel, spawnType, pos, random) -> spawnType == MobSpawnType.SPAWNER
                        || Monster.checkMonsterSpawnRules(entityType, serverLevel, spawnType, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        event.register(ModEntities.DEMON.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, serverLevel, spawnType, pos, random) -> spawnType == MobSpawnType.SPAWNER
                        || Monster.checkMonsterSpawnRules(entityType, serverLevel, spawnType, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        event.register(ModEntities.CELESTIAL.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, serverLevel, spawnType, pos, random) -> spawnType == MobSpawnType.SPAWNER
                        || Monster.checkMonsterSpawnRules(entityType, serverLevel, spawnType, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        // Dwarves and fairies skip the monster rules and need only a solid block below the spawn
        // position.
        event.register(ModEntities.DWARF.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, serverLevel, spawnType, pos, random) -> spawnType == MobSpawnType.SPAWNER
                        || serverLevel.getBlockState(pos.below()).isSolid(),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        event.register(ModEntities.FAIRY.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, serverLevel, spawnType, pos, random) -> spawnType == MobSpawnType.SPAWNER
                        || serverLevel.getBlockState(pos.below()).isSolid(),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Stats are rolled and stored on the server only, so client-side joins are ignored.
        if (!(event.getEntity() instanceof GoblinEntity goblin) || event.getLevel().isClientSide()) {
            return;
        }

        // Runs on every server join, including reloads, so the first join rolls stats and later
        // joins reapply the stored ones.
        goblin.ensureStatsInitialized();
    }

    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof GoblinEntity goblin)) {
            return;
        }

        // getEntity is the entity credited with the damage, so a projectile kill counts for the
        // player who fired it.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The goblin's base reward goes through the profile service, which may adjust it. The
        // profile returned by awardExperience is then passed to both the client sync and the
        // stamina update.
        int experience = Themod.PROFILE_SERVICE.computeExperienceReward(player, goblin.experienceReward());
        PlayerProfileData updated = Themod.PROFILE_SERVICE.awardExperience(player, experience);
        Themod.PROFILE_SERVICE.syncToClient(player, updated);
        Themod.STAMINA_SERVICE.onProfileChanged(player, updated);

        // Makes the 4% club roll on the server and spawns the damaged club at the goblin's
        // position.
        if (goblin.level() instanceof ServerLevel && goblin.shouldDropClub()) {
            goblin.spawnAtLocation(goblin.createDroppedClubStack());
        }
    }
}
