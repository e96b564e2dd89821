package com.TalteVio.themod;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Entity.DimensionManagerOpenPacket;
import com.TalteVio.themod.Abilitys.Entity.DimensionManagerScreen;
import com.TalteVio.themod.Abilitys.Entity.MobEntityEditorScreen;
import com.TalteVio.themod.Abilitys.Entity.MobManagerOpenPacket;
import com.TalteVio.themod.Abilitys.Entity.MobManagerScreen;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Blocks.BlockManagerOpenPacket;
import com.TalteVio.themod.Blocks.BlockManagerScreen;
import com.TalteVio.themod.FakeName.FakeNamePacket;
import com.TalteVio.themod.FakeName.FakeNameService;
import com.TalteVio.themod.Items.ItemManagerOpenPacket;
import com.TalteVio.themod.Items.ItemManagerScreen;
import com.TalteVio.themod.Management.RegistryManagerOpenPacket;
import com.TalteVio.themod.Management.RegistryManagerScreen;
import com.TalteVio.themod.Npc.NpcDialogClientState;
import com.TalteVio.themod.Npc.NpcDialogueScreen;
import com.TalteVio.themod.Npc.NpcEditorScreen;
import com.TalteVio.themod.Npc.OpenNpcDialogPacket;
import com.TalteVio.themod.Npc.OpenNpcEditScreenPacket;
import com.TalteVio.themod.Profile.OpenProfileEditScreenPacket;
import com.TalteVio.themod.Profile.OpenRebirthScreenPacket;
import com.TalteVio.themod.Profile.PlayerGender;
import com.TalteVio.themod.Profile.PlayerProfileScreen;
import com.TalteVio.themod.Profile.PlayerProfileSyncPacket;
import com.TalteVio.themod.Profile.PlayerRank;
import com.TalteVio.themod.Profile.PlayerStaminaSyncPacket;
import com.TalteVio.themod.Profile.ProfileClientState;
import com.TalteVio.themod.Profile.QuestJournalScreen;
import com.TalteVio.themod.Profile.QuestJournalSyncPacket;
import com.TalteVio.themod.Profile.RebirthSelectionScreen;
import com.TalteVio.themod.Profile.StaminaClientState;
import com.TalteVio.themod.Scanner.ScannerClientState;
import com.TalteVio.themod.Scanner.ScannerTargetSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client handlers for every server-to-client payload, registered by ClientBootstrap. Each one does
 * its work through enqueueWork, so it runs on the client thread.
 */
public final class ClientPayloadHandlers {
    private ClientPayloadHandlers() {
    }

    /**
     * The name is kept where the client's name-format listener reads it, and the player's cached
     * display name is dropped so the next read picks the new one up.
     */
    public static void handleFakeName(FakeNamePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            FakeNameService.setClientFakeName(packet.playerId(), packet.name());
            Player player = context.player().level().getPlayerByUUID(packet.playerId());
            if (player != null) {
                player.refreshDisplayName();
            }
        });
    }

    /**
     * Rebuilds the profile from its wire strings. An unknown enum name falls back as the server's
     * own reads do (rank E, MALE, HUMANO), and a profile that still needs setup asks for the setup
     * screen.
     */
    public static void handleProfileSync(PlayerProfileSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            PlayerProfileData profile = new PlayerProfileData(
                    packet.name(),
                    parse(PlayerRank.class, packet.rank(), PlayerRank.E),
                    packet.age(),
                    parse(PlayerGender.class, packet.gender(), PlayerGender.MALE),
                    packet.characterClass(),
                    packet.mageSchoolOne(),
                    packet.mageSchoolTwo(),
                    parse(PlayerRace.class, packet.race(), PlayerRace.HUMANO),
                    parse(PlayerRace.class, packet.hybridPrimaryRace(), PlayerRace.HUMANO),
                    parse(PlayerRace.class, packet.hybridSecondaryRace(), PlayerRace.HUMANO),
                    packet.experience(),
                    packet.points(),
                    packet.strengthBonus(),
                    packet.dexterityBonus(),
                    packet.healthBonus(),
                    packet.defenseBonus(),
                    packet.staminaBonus(),
                    packet.intelligenceBonus(),
                    packet.needsSetup()
            );
            ProfileClientState.setCurrentProfile(profile);
            if (profile.needsSetup()) {
                ProfileClientState.requestSetupScreen();
            }
        });
    }

    public static void handleStaminaSync(PlayerStaminaSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> StaminaClientState.updateFromServer(packet));
    }

    public static void handleQuestJournalSync(QuestJournalSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> QuestJournalScreen.receiveJournal(packet.text()));
    }

    /**
     * open=false closes the profile screen only if it is the one shown.
     */
    public static void handleOpenProfileEdit(OpenProfileEditScreenPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (packet.open()) {
                minecraft.setScreen(new PlayerProfileScreen(packet.setupMode()));
            } else if (minecraft.screen instanceof PlayerProfileScreen) {
                minecraft.setScreen(null);
            }
        });
    }

    public static void handleOpenRebirthScreen(OpenRebirthScreenPacket packet, IPayloadContext context) {
        open(context, () -> new RebirthSelectionScreen(packet.screenType()));
    }

    public static void handleOpenNpcEditor(OpenNpcEditScreenPacket packet, IPayloadContext context) {
        open(context, () -> new NpcEditorScreen(packet));
    }

    /**
     * The line is also handed to NpcDialogClientState, which keeps it on the HUD for a while.
     */
    public static void handleOpenNpcDialog(OpenNpcDialogPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            NpcDialogClientState.show(packet.npcName(), packet.text());
            Minecraft.getInstance().setScreen(new NpcDialogueScreen(packet));
        });
    }

    public static void handleScannerTargetSync(ScannerTargetSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ScannerClientState.update(packet));
    }

    public static void handleItemManagerOpen(ItemManagerOpenPacket packet, IPayloadContext context) {
        open(context, () -> new ItemManagerScreen(packet));
    }

    public static void handleBlockManagerOpen(BlockManagerOpenPacket packet, IPayloadContext context) {
        open(context, () -> new BlockManagerScreen(packet));
    }

    public static void handleDimensionManagerOpen(DimensionManagerOpenPacket packet, IPayloadContext context) {
        open(context, () -> new DimensionManagerScreen(packet));
    }

    public static void handleRegistryManagerOpen(RegistryManagerOpenPacket packet, IPayloadContext context) {
        open(context, () -> new RegistryManagerScreen(packet.kind()));
    }

    /**
     * EDIT goes straight to the editor with the payload: MobManagerScreen's constructor would open
     * the editor itself, and its own setScreen would then be replaced by this one. Other modes open
     * the list, which reads "mode, tab, data".
     */
    public static void handleMobManagerOpen(MobManagerOpenPacket packet, IPayloadContext context) {
        if ("EDIT".equals(packet.mode())) {
            open(context, () -> new MobEntityEditorScreen(packet.payload()));
        } else {
            open(context, () -> new MobManagerScreen(packet.mode() + "\t" + packet.payload()));
        }
    }

    private static void open(IPayloadContext context, java.util.function.Supplier<Screen> screen) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(screen.get()));
    }

    private static <E extends Enum<E>> E parse(Class<E> type, String raw, E fallback) {
        try {
            return Enum.valueOf(type, raw);
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return fallback;
        }
    }
}
