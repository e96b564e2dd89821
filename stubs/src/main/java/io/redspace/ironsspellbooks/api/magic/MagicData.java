// Stand-in for Iron's Spells 'n Spellbooks 3's MagicData: a player's current mana; it starts full at the player's max-mana attribute.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<UUID, MagicData> PLAYERS = new ConcurrentHashMap<>();
    private float mana;

    private MagicData(float mana) {
        this.mana = mana;
    }

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return PLAYERS.computeIfAbsent(entity.getUUID(), uuid -> new MagicData(entity.getAttribute(AttributeRegistry.MAX_MANA) == null
                ? 0.0F : (float) entity.getAttributeValue(AttributeRegistry.MAX_MANA)));
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }
}
