package com.TalteVio.themod.Monsters;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Everything but its name comes from ThemodMonsterEntity; "celestial" picks its animation names and the
 * resources ThemodMonsterRenderer loads.
 */
public class CelestialEntity extends ThemodMonsterEntity {
    public CelestialEntity(EntityType<? extends CelestialEntity> entityType, Level level) {
        super(entityType, level, "celestial");
    }
}
