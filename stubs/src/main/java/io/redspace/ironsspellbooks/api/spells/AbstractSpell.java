// Stand-in for Iron's Spells 'n Spellbooks 3's AbstractSpell: a spell of one school with a base cast time.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractSpell {
    public abstract SchoolType getSchoolType();

    public int getEffectiveCastTime(int spellLevel, LivingEntity caster) {
        return 0;
    }
}
