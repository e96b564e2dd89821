package com.TalteVio.themod.Monsters;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Everything but its name comes from ThemodMonsterEntity; "dwarf" picks its animation names and the
 * resources ThemodMonsterRenderer loads.
 */
public class DwarfEntity extends ThemodMonsterEntity {
    public DwarfEntity(EntityType<? extends DwarfEntity> entityType, Level level) {
        super(entityType, level, "dwarf");
    }
}
