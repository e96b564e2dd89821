package com.TalteVio.themod.FakeName;

import com.TalteVio.themod.ThemodCommands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Game-bus hooks for fake names: the mod's command registration, the display name used for name
 * tags, and keeping each client's copy of the names current.
 */
public class FakeNameEvents {
    private final ThemodCommands commands;
    private final FakeNameService service;

    public FakeNameEvents(ThemodCommands commands, FakeNameService service) {
        this.commands = commands;
        this.service = service;
    }

    /**
     * The mod's only command registration. Every command of the mod goes through
     * ThemodCommands.register.
     */
    public void registerCommands(RegisterCommandsEvent event) {
        commands.register(event.getDispatcher());
    }

    /**
     * Fired on both sides when a player's display name is first needed or refreshed, so it must
     * not touch client-only classes. Without a fake name the account name is kept.
     */
    public void formatDisplayName(PlayerEvent.NameFormat event) {
        String fakeName = service.getFakeName(event.getEntity());
        if (!fakeName.isBlank()) {
            event.setDisplayname(Component.literal(fakeName));
        }
    }

    /**
     * The joining player learns their own name. A blank name is sent too, so a copy left on the
     * client from an earlier session is dropped. Other players' names arrive through
     * onStartTracking as they come into view.
     */
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, new FakeNamePacket(player.getUUID(), service.getFakeName(player)));
        }
    }

    /**
     * Sent whenever a player comes into view, including after the other player respawns or
     * relogs, because the client builds a new entity then.
     */
    public void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer target && event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, new FakeNamePacket(target.getUUID(), service.getFakeName(target)));
        }
    }

    /**
     * Persistent data does not carry over to the new player entity on death or on leaving the End,
     * so the fake name is copied here. This listener runs before the profile listener copies the
     * profile name, so the name does not depend on that order.
     */
    public void onClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            String fakeName = service.getFakeName(event.getOriginal());
            if (!fakeName.isBlank()) {
                service.setFakeName(player, fakeName);
            }
        }
    }
}
