// Stand-in for Iron's Spells 'n Spellbooks 3's SpellCooldownAddedEvent: Pre lets listeners change the cooldown a cast spell is about to get.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class SpellCooldownAddedEvent extends Event {
    private final AbstractSpell spell;
    private final Player entity;

    protected SpellCooldownAddedEvent(AbstractSpell spell, Player entity) {
        this.spell = spell;
        this.entity = entity;
    }

    public AbstractSpell getSpell() {
        return spell;
    }

    public Player getEntity() {
        return entity;
    }

    public static class Pre extends SpellCooldownAddedEvent {
        private int effectiveCooldown;

        public Pre(AbstractSpell spell, Player entity, int effectiveCooldown) {
            super(spell, entity);
            this.effectiveCooldown = effectiveCooldown;
        }

        public int getEffectiveCooldown() {
            return effectiveCooldown;
        }

        public void setEffectiveCooldown(int effectiveCooldown) {
            this.effectiveCooldown = effectiveCooldown;
        }
    }
}
