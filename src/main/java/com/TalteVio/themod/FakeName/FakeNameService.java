package com.TalteVio.themod.FakeName;

import com.TalteVio.themod.NbtCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps a player's fake (character) name and shows it in place of the account name, on the tab
 * list and on the name tag. On the server the name lives in the player's persistent data under
 * "fakename", the key PlayerProfileService.synchronizeNames keeps equal to the profile name. A
 * client never receives that data, so it keeps its own copy, filled by FakeNamePacket.
 */
public class FakeNameService {
    private static final String FAKE_NAME_KEY = "fakename";

    /**
     * Client copy of every known fake name, keyed by player UUID. Only the client thread touches
     * it: the payload handler writes it and the name event reads it. In singleplayer the
     * integrated server shares this class, but server-side players never read it.
     */
    private static final Map<UUID, String> CLIENT_FAKE_NAMES = new HashMap<>();

    public FakeNameService() {
    }

    /**
     * The name is trimmed, and a blank name clears instead, so "fakename" never holds an empty
     * value. For example, "  Ana  " is stored as "Ana", and "   " removes the fake name.
     */
    public void setFakeName(ServerPlayer player, String name) {
        String cleanName = name == null ? "" : name.trim();
        if (cleanName.isBlank()) {
            clearFakeName(player);
            return;
        }
        player.getPersistentData().putString(FAKE_NAME_KEY, cleanName);
        refreshNames(player, cleanName);
    }

    /**
     * The key is removed rather than emptied. PlayerProfileService.clearProfileName removes the
     * profile name first, and a fake name left behind would be copied back into it by the next
     * profile read.
     */
    public void clearFakeName(ServerPlayer player) {
        player.getPersistentData().remove(FAKE_NAME_KEY);
        refreshNames(player, "");
    }

    /**
     * Returns "" when the player has no fake name. A client-side player is looked up in the client
     * copy, any other in its persistent data.
     */
    public String getFakeName(Player player) {
        if (player.level().isClientSide()) {
            return CLIENT_FAKE_NAMES.getOrDefault(player.getUUID(), "");
        }
        return NbtCompat.getString(player.getPersistentData(), FAKE_NAME_KEY, "").trim();
    }

    /**
     * Fired on the server only, when the tab list name is first needed or refreshed. Leaving the
     * display name unset lets each client show the account name.
     */
    public void formatTabListName(PlayerEvent.TabListNameFormat event) {
        String fakeName = getFakeName(event.getEntity());
        if (!fakeName.isBlank()) {
            event.setDisplayName(Component.literal(fakeName));
        }
    }

    /**
     * Called by the client payload handler for FakeNamePacket. A blank name removes the entry.
     * The caller still has to refresh that player's display name, which is cached on the entity.
     */
    public static void setClientFakeName(UUID playerId, String name) {
        if (name == null || name.isBlank()) {
            CLIENT_FAKE_NAMES.remove(playerId);
        } else {
            CLIENT_FAKE_NAMES.put(playerId, name);
        }
    }

    /**
     * Both server-side names are cached, so they are recomputed here; refreshTabListName also
     * sends the new tab list name to every client. Name tags are drawn from each client's own
     * copy, so every player is told, not only those near this one.
     */
    private void refreshNames(ServerPlayer player, String name) {
        player.refreshDisplayName();
        player.refreshTabListName();
        PacketDistributor.sendToAllPlayers(new FakeNamePacket(player.getUUID(), name));
    }
}
