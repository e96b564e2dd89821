/*
 * Sets up the client side of the mod. initClientHooks attaches listeners to two buses: the mod
 * event bus for key, entity renderer and dimension effect registration, and the game-wide NeoForge
 * bus for per-tick and GUI-render callbacks. One ProfileClientHooks instance backs the key, tick
 * and render listeners, so any state it keeps is seen by all three. registerClientPayloadHandlers
 * binds every server-to-client packet type and its codec to a handler method in
 * ClientPayloadHandlers. The class keeps no state and cannot be instantiated; it only groups
 * static wiring methods.
 */
package com.TalteVio.themod;

import com.TalteVio.themod.Abilitys.Entity.DimensionManagerOpenPacket;
import com.TalteVio.themod.Abilitys.Entity.MobManagerOpenPacket;
import com.TalteVio.themod.Blocks.BlockManagerOpenPacket;
import com.TalteVio.themod.FakeName.FakeNamePacket;
import com.TalteVio.themod.Gate.GateRenderer;
import com.TalteVio.themod.Goblin.GoblinRenderer;
import com.TalteVio.themod.Goblin.ModEntities;
import com.TalteVio.themod.Items.ItemManagerOpenPacket;
import com.TalteVio.themod.Management.RegistryManagerOpenPacket;
import com.TalteVio.themod.Npc.NpcRenderer;
import com.TalteVio.themod.Npc.OpenNpcDialogPacket;
import com.TalteVio.themod.Npc.OpenNpcEditScreenPacket;
import com.TalteVio.themod.Profile.OpenProfileEditScreenPacket;
import com.TalteVio.themod.Profile.OpenRebirthScreenPacket;
import com.TalteVio.themod.Profile.PlayerProfileSyncPacket;
import com.TalteVio.themod.Profile.PlayerStaminaSyncPacket;
import com.TalteVio.themod.Profile.ProfileClientHooks;
import com.TalteVio.themod.Profile.QuestJournalSyncPacket;
import com.TalteVio.themod.Scanner.ScannerTargetSyncPacket;
import com.TalteVio.themod.World.ModDimensions;
import com.TalteVio.themod.World.VoidDimensionEffects;
import com.TalteVio.themod.client.entity.ThemodMonsterRenderer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientBootstrap {
    /**
     * Private so the class is used only through its static methods.
     */
    private ClientBootstrap() {
    }

    /**
     * Registration events fire once during loading, so this must be called with the mod event bus
     * before they are posted, or the renderer, key and dimension listeners never run.
     */
    public static void initClientHooks(IEventBus modEventBus) {
        // Created once here and captured by three method references, so key registration, client
        // ticks and GUI rendering all act on this same object.
        ProfileClientHooks profileClientHooks = new ProfileClientHooks();
        modEventBus.addListener(profileClientHooks::registerKeys);
        modEventBus.addListener(ClientBootstrap::registerEntityRenderers);
        modEventBus.addListener(ClientBootstrap::registerDimensionEffects);
        // Tick and GUI render events are posted on NeoForge.EVENT_BUS rather than the mod bus,
        // which is why these two listeners go there.
        NeoForge.EVENT_BUS.addListener(profileClientHooks::onClientTick);
        NeoForge.EVENT_BUS.addListener(profileClientHooks::onRenderGui);
    }

    /**
     * Pairs each entity type with a renderer factory that receives the renderer context when
     * renderers are built; the ModEntities holders must already be registered, since get() is
     * called here.
     */
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.GOBLIN.get(), GoblinRenderer::new);
        event.registerEntityRenderer(ModEntities.NPC.get(), NpcRenderer::new);
        event.registerEntityRenderer(ModEntities.GATE.get(), GateRenderer::new);
        // The five monster types share one renderer class and differ only in the name string and
        // two float arguments, e.g. dwarf passes 0.35 and 0.72 while fairy passes 0.2 and 0.45.
        event.registerEntityRenderer(ModEntities.VAMPIRE.get(), context -> new ThemodMonsterRenderer<>(context, "vampire", 0.45F, 1.0F));
        event.registerEntityRenderer(ModEntities.DEMON.get(), context -> new ThemodMonsterRenderer<>(context, "demon", 0.65F, 1.25F));
        event.registerEntityRenderer(ModEntities.CELESTIAL.get(), context -> new ThemodMonsterRenderer<>(context, "celestial", 0.45F, 1.05F));
        event.registerEntityRenderer(ModEntities.DWARF.get(), context -> new ThemodMonsterRenderer<>(context, "dwarf", 0.35F, 0.72F));
        event.registerEntityRenderer(ModEntities.FAIRY.get(), context -> new ThemodMonsterRenderer<>(context, "fairy", 0.2F, 0.45F));
    }

    /**
     * Binds the VOID_EFFECTS key to a new VoidDimensionEffects, so a dimension that names that key
     * draws its sky and fog with this object.
     */
    public static void registerDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(ModDimensions.VOID_EFFECTS, new VoidDimensionEffects());
    }

    /**
     * Each playToClient call registers a play-phase payload that may only travel from server to
     * client: TYPE identifies the packet on the wire, STREAM_CODEC decodes its bytes, and the
     * handler receives the decoded payload. A new client-bound packet needs its own call here with
     * a matching handler, or the client cannot decode it.
     */
    public static void registerClientPayloadHandlers(PayloadRegistrar registrar) {
        registrar.playToClient(
                FakeNamePacket.TYPE,
                FakeNamePacket.STREAM_CODEC,
                ClientPayloadHandlers::handleFakeName
        );
        registrar.playToClient(
                PlayerProfileSyncPacket.TYPE,
                PlayerProfileSyncPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleProfileSync
        );
        registrar.playToClient(
                PlayerStaminaSyncPacket.TYPE,
                PlayerStaminaSyncPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleStaminaSync
        );
        registrar.playToClient(
                QuestJournalSyncPacket.TYPE,
                QuestJournalSyncPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleQuestJournalSync
        );
        registrar.playToClient(
                OpenProfileEditScreenPacket.TYPE,
                OpenProfileEditScreenPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleOpenProfileEdit
        );
        registrar.playToClient(
                OpenRebirthScreenPacket.TYPE,
                OpenRebirthScreenPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleOpenRebirthScreen
        );
        registrar.playToClient(
                OpenNpcEditScreenPacket.TYPE,
                OpenNpcEditScreenPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleOpenNpcEditor
        );
        registrar.playToClient(
                OpenNpcDialogPacket.TYPE,
                OpenNpcDialogPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleOpenNpcDialog
        );
        registrar.playToClient(
                ScannerTargetSyncPacket.TYPE,
                ScannerTargetSyncPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleScannerTargetSync
        );
        registrar.playToClient(
                ItemManagerOpenPacket.TYPE,
                ItemManagerOpenPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleItemManagerOpen
        );
        registrar.playToClient(
                BlockManagerOpenPacket.TYPE,
                BlockManagerOpenPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleBlockManagerOpen
        );
        registrar.playToClient(
                MobManagerOpenPacket.TYPE,
                MobManagerOpenPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleMobManagerOpen
        );
        registrar.playToClient(
                DimensionManagerOpenPacket.TYPE,
                DimensionManagerOpenPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleDimensionManagerOpen
        );
        registrar.playToClient(
                RegistryManagerOpenPacket.TYPE,
                RegistryManagerOpenPacket.STREAM_CODEC,
                ClientPayloadHandlers::handleRegistryManagerOpen
        );
    }
}
