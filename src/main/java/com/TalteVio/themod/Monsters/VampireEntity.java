package com.TalteVio.themod.Monsters;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Everything but its name comes from ThemodMonsterEntity; "vampire" picks its animation names and the
 * resources ThemodMonsterRenderer loads.
 */
public class VampireEntity extends ThemodMonsterEntity {
    public VampireEntity(EntityType<? extends VampireEntity> entityType, Level level) {
        super(entityType, level, "vampire");
    }
}
