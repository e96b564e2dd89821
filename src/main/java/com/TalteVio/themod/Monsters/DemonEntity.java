package com.TalteVio.themod.Monsters;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Everything but its name comes from ThemodMonsterEntity; "demon" picks its animation names and the
 * resources ThemodMonsterRenderer loads.
 */
public class DemonEntity extends ThemodMonsterEntity {
    public DemonEntity(EntityType<? extends DemonEntity> entityType, Level level) {
        super(entityType, level, "demon");
    }
}
