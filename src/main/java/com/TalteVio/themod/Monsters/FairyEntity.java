package com.TalteVio.themod.Monsters;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Everything but its name comes from ThemodMonsterEntity; "fairy" picks its animation names and the
 * resources ThemodMonsterRenderer loads.
 */
public class FairyEntity extends ThemodMonsterEntity {
    public FairyEntity(EntityType<? extends FairyEntity> entityType, Level level) {
        super(entityType, level, "fairy");
    }
}
