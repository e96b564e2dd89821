/*
 * Bootstraps the mod when the loader constructs it. It builds the shared service objects once as
 * statics and hooks deferred registries and lifecycle listeners onto the mod bus. It then attaches
 * each service's game-event handlers to the global NeoForge bus. Network payloads are registered
 * when the mod bus fires its payload registration event: server-bound handlers on every side, and
 * client-bound handlers chosen by physical side. Client-only setup is reached by reflection
 * through a class named in a string, and only on a physical client, so a dedicated server never
 * looks that class up.
 */
package com.TalteVio.themod;

import com.TalteVio.themod.Abilitys.Entity.DimensionManagerActionPacket;
import com.TalteVio.themod.Abilitys.Entity.DimensionManagerOpenPacket;
import com.TalteVio.themod.Abilitys.Entity.EntityManagerService;
import com.TalteVio.themod.Abilitys.Entity.MobManagerActionPacket;
import com.TalteVio.themod.Abilitys.Entity.MobManagerOpenPacket;
import com.TalteVio.themod.Blocks.BlockManagerActionPacket;
import com.TalteVio.themod.Blocks.BlockManagerOpenPacket;
import com.TalteVio.themod.Blocks.BlockManagerService;
import com.TalteVio.themod.FakeName.FakeNameEvents;
import com.TalteVio.themod.FakeName.FakeNamePacket;
import com.TalteVio.themod.FakeName.FakeNameService;
import com.TalteVio.themod.Gate.GateEvents;
import com.TalteVio.themod.Goblin.GoblinEvents;
import com.TalteVio.themod.Goblin.ModEntities;
import com.TalteVio.themod.Items.ItemManagerActionPacket;
import com.TalteVio.themod.Items.ItemManagerOpenPacket;
import com.TalteVio.themod.Items.ItemManagerService;
import com.TalteVio.themod.Management.RegistryManagerOpenPacket;
import com.TalteVio.themod.Management.RegistryManagerSelectPacket;
import com.TalteVio.themod.Npc.NpcDialogueResponsePacket;
import com.TalteVio.themod.Npc.NpcService;
import com.TalteVio.themod.Npc.OpenNpcDialogPacket;
import com.TalteVio.themod.Npc.OpenNpcEditScreenPacket;
import com.TalteVio.themod.Npc.SaveNpcDataPacket;
import com.TalteVio.themod.Npc.SetNpcHomePacket;
import com.TalteVio.themod.Portal.PortalAccessEvents;
import com.TalteVio.themod.Profile.AllocateProfileStatPacket;
import com.TalteVio.themod.Profile.ClassBonusService;
import com.TalteVio.themod.Profile.ClericPotionService;
import com.TalteVio.themod.Profile.OpenProfileEditScreenPacket;
import com.TalteVio.themod.Profile.OpenRebirthScreenPacket;
import com.TalteVio.themod.Profile.PlayerProfileEvents;
import com.TalteVio.themod.Profile.PlayerProfileService;
import com.TalteVio.themod.Profile.PlayerProfileSyncPacket;
import com.TalteVio.themod.Profile.PlayerStaminaService;
import com.TalteVio.themod.Profile.PlayerStaminaSyncPacket;
import com.TalteVio.themod.Profile.ProfileRebirthPacket;
import com.TalteVio.themod.Profile.QuestJournalSyncPacket;
import com.TalteVio.themod.Profile.RequestQuestJournalPacket;
import com.TalteVio.themod.Profile.SavePlayerProfilePacket;
import com.TalteVio.themod.Profile.UseStaminaAbilityPacket;
import com.TalteVio.themod.Scanner.ScannerScanRequestPacket;
import com.TalteVio.themod.Scanner.ScannerTargetSyncPacket;
import com.TalteVio.themod.Spells.IronSpellsIntegration;
import com.TalteVio.themod.World.DimensionEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The loader finds this class by the annotation and calls the constructor with the mod's own event
 * bus and container; MODID has to match the mod id declared in the mod metadata for that lookup to
 * succeed.
 */
@Mod(Themod.MODID)
public class Themod {
    public static final String MODID = "themod";
    private static final Logger LOGGER = LoggerFactory.getLogger(Themod.class);

    /**
     * The services are public static singletons created at class initialization, before the
     * constructor runs. Static fields initialize in textual order, which matters here:
     * PROFILE_SERVICE receives FAKE_NAME_SERVICE and STAMINA_SERVICE receives PROFILE_SERVICE, so
     * moving a consumer above its dependency would hand it null.
     */
    public static final FakeNameService FAKE_NAME_SERVICE = new FakeNameService();
    public static final PlayerProfileService PROFILE_SERVICE = new PlayerProfileService(FAKE_NAME_SERVICE);
    public static final PlayerStaminaService STAMINA_SERVICE = new PlayerStaminaService(PROFILE_SERVICE);
    /**
     * These four take no constructor arguments, so their position among the statics does not
     * affect initialization.
     */
    public static final NpcService NPC_SERVICE = new NpcService();
    public static final ItemManagerService ITEM_MANAGER_SERVICE = new ItemManagerService();
    public static final BlockManagerService BLOCK_MANAGER_SERVICE = new BlockManagerService();
    public static final EntityManagerService ENTITY_MANAGER_SERVICE = new EntityManagerService();
    /**
     * Fully qualified name held as a string instead of a class literal, so this class reaches the
     * bootstrap only through Class.forName, which runs only on a physical client; renaming or
     * moving that class breaks only at runtime, inside runClientBootstrap.
     */
    private static final String CLIENT_BOOTSTRAP = "com.TalteVio.themod.ClientBootstrap";

    /**
     * The handler objects built here are kept alive only by the method references passed to the
     * two buses below, so nothing else holds them after the constructor returns.
     */
    public Themod(IEventBus modEventBus, ModContainer modContainer) {
        ThemodCommands commands = new ThemodCommands(FAKE_NAME_SERVICE, PROFILE_SERVICE, NPC_SERVICE);
        FakeNameEvents fakeNameEvents = new FakeNameEvents(commands, FAKE_NAME_SERVICE);
        PlayerProfileEvents profileEvents = new PlayerProfileEvents(PROFILE_SERVICE);
        PortalAccessEvents portalEvents = new PortalAccessEvents();
        GoblinEvents goblinEvents = new GoblinEvents();
        GateEvents gateEvents = new GateEvents();
        DimensionEvents dimensionEvents = new DimensionEvents();

        // Each deferred register must be attached to the mod bus during construction, before the
        // registry events fire, or its entries are never created.
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        // Mod-bus listeners handle one-time lifecycle events; addListener infers the event type
        // from each method's parameter, so onRegisterPayloads runs later, when payload
        // registration fires, not during this constructor.
        modEventBus.addListener(this::onRegisterPayloads);
        modEventBus.addListener(goblinEvents::registerAttributes);
        modEventBus.addListener(goblinEvents::registerSpawnPlacements);

        // Game-bus listeners follow. Where two of them listen to the same event type at the same
        // priority, they run in the order added, so reordering these lines can change which
        // handler sees or alters an event first.
        NeoForge.EVENT_BUS.addListener(fakeNameEvents::registerCommands);
        NeoForge.EVENT_BUS.addListener(fakeNameEvents::formatDisplayName);
        NeoForge.EVENT_BUS.addListener(FAKE_NAME_SERVICE::formatTabListName);
        NeoForge.EVENT_BUS.addListener(fakeNameEvents::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(fakeNameEvents::onStartTracking);
        NeoForge.EVENT_BUS.addListener(fakeNameEvents::onClone);
        NeoForge.EVENT_BUS.addListener(profileEvents::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(profileEvents::onClone);
        NeoForge.EVENT_BUS.addListener(profileEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(profileEvents::onLivingDamagePre);
        NeoForge.EVENT_BUS.addListener(profileEvents::onArrowLoose);
        NeoForge.EVENT_BUS.addListener(profileEvents::onLivingKnockBack);
        NeoForge.EVENT_BUS.addListener(profileEvents::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(IronSpellsIntegration::onSpellCooldownAdded);
        // ClassBonusService and ClericPotionService are referenced by class, not by instance, so
        // their handlers are static methods and no instance of either class is created here.
        NeoForge.EVENT_BUS.addListener(ClassBonusService::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(ClassBonusService::onCriticalHit);
        NeoForge.EVENT_BUS.addListener(ClassBonusService::onLivingDamagePre);
        NeoForge.EVENT_BUS.addListener(ClassBonusService::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(ClassBonusService::onLivingChangeTarget);
        NeoForge.EVENT_BUS.addListener(ClassBonusService::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(ClericPotionService::onUseItemFinish);
        NeoForge.EVENT_BUS.addListener(ClericPotionService::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(ClericPotionService::onMobEffectAdded);
        NeoForge.EVENT_BUS.addListener(ITEM_MANAGER_SERVICE::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(ITEM_MANAGER_SERVICE::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(ITEM_MANAGER_SERVICE::onAttackEntity);
        NeoForge.EVENT_BUS.addListener(ITEM_MANAGER_SERVICE::onBlockPlace);
        NeoForge.EVENT_BUS.addListener(BLOCK_MANAGER_SERVICE::onBlockPlace);
        NeoForge.EVENT_BUS.addListener(BLOCK_MANAGER_SERVICE::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(BLOCK_MANAGER_SERVICE::onBlockDrops);
        NeoForge.EVENT_BUS.addListener(BLOCK_MANAGER_SERVICE::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(BLOCK_MANAGER_SERVICE::onCommand);
        NeoForge.EVENT_BUS.addListener(STAMINA_SERVICE::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(STAMINA_SERVICE::onLivingFall);
        NeoForge.EVENT_BUS.addListener(STAMINA_SERVICE::onShieldBlock);
        NeoForge.EVENT_BUS.addListener(STAMINA_SERVICE::onLivingDamagePre);
        NeoForge.EVENT_BUS.addListener(STAMINA_SERVICE::onAttackEntity);
        NeoForge.EVENT_BUS.addListener(STAMINA_SERVICE::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(STAMINA_SERVICE::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(STAMINA_SERVICE::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(goblinEvents::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(ENTITY_MANAGER_SERVICE::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(goblinEvents::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onLivingDamage);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onLivingChangeTarget);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onEntitySize);
        NeoForge.EVENT_BUS.addListener(portalEvents::onNetherPortalSpawn);
        NeoForge.EVENT_BUS.addListener(portalEvents::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(portalEvents::onBlockPlace);
        NeoForge.EVENT_BUS.addListener(portalEvents::onMultiBlockPlace);
        NeoForge.EVENT_BUS.addListener(portalEvents::onEntityTravelToDimension);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onPlayerInteract);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onServerTick);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onServerChat);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onClone);
        NeoForge.EVENT_BUS.addListener(NPC_SERVICE::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(gateEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(dimensionEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(dimensionEvents::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(dimensionEvents::onPlayerClone);
        NeoForge.EVENT_BUS.addListener(dimensionEvents::onSpawnPlacement);

        // Client hooks go through reflection only on a physical client, so initClientHooks
        // receives the same mod bus and can add its own lifecycle listeners before the bus starts
        // firing them.
        if (isClientRuntime()) {
            runClientBootstrap("initClientHooks", new Class<?>[]{IEventBus.class}, modEventBus);
        }
    }

    /**
     * Runs once on the mod bus. Client-bound payloads need a handler on the side that receives
     * them, and server-bound payloads need one on the server. Both sets are registered on each
     * physical side, because a dedicated server still encodes client-bound packets, and a physical
     * client also hosts the integrated server that handles server-bound ones.
     */
    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The string is the network version for everything registered through this registrar;
        // client and server compare it when connecting, so a change to any payload's codec needs a
        // new value to keep mismatched builds from joining.
        PayloadRegistrar registrar = event.registrar("2");
        // On a physical client the bootstrap registers the client-bound payloads itself. The else
        // branch has to register the same client-bound types with the same codecs, or a client and
        // a dedicated server would disagree on the payload set.
        if (isClientRuntime()) {
            runClientBootstrap("registerClientPayloadHandlers", new Class<?>[]{PayloadRegistrar.class}, registrar);
        } else {
            // Off the client, client-bound payloads are registered with no-op handlers.
            registrar.playToClient(FakeNamePacket.TYPE, FakeNamePacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(PlayerProfileSyncPacket.TYPE, PlayerProfileSyncPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(PlayerStaminaSyncPacket.TYPE, PlayerStaminaSyncPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(QuestJournalSyncPacket.TYPE, QuestJournalSyncPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(OpenProfileEditScreenPacket.TYPE, OpenProfileEditScreenPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(OpenNpcEditScreenPacket.TYPE, OpenNpcEditScreenPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(OpenNpcDialogPacket.TYPE, OpenNpcDialogPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(OpenRebirthScreenPacket.TYPE, OpenRebirthScreenPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(ScannerTargetSyncPacket.TYPE, ScannerTargetSyncPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(ItemManagerOpenPacket.TYPE, ItemManagerOpenPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(BlockManagerOpenPacket.TYPE, BlockManagerOpenPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(MobManagerOpenPacket.TYPE, MobManagerOpenPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(DimensionManagerOpenPacket.TYPE, DimensionManagerOpenPacket.STREAM_CODEC, Themod::ignoreClientPayload);
            registrar.playToClient(RegistryManagerOpenPacket.TYPE, RegistryManagerOpenPacket.STREAM_CODEC, Themod::ignoreClientPayload);
        }
        // Server-bound registrations sit outside the branch because both physical sides run a
        // server; each lambda forwards the decoded packet and its payload context straight to that
        // packet's static handleServer.
        registrar.playToServer(SavePlayerProfilePacket.TYPE, SavePlayerProfilePacket.STREAM_CODEC, (packet, context) -> SavePlayerProfilePacket.handleServer(packet, context));
        registrar.playToServer(AllocateProfileStatPacket.TYPE, AllocateProfileStatPacket.STREAM_CODEC, (packet, context) -> AllocateProfileStatPacket.handleServer(packet, context));
        registrar.playToServer(ProfileRebirthPacket.TYPE, ProfileRebirthPacket.STREAM_CODEC, (packet, context) -> ProfileRebirthPacket.handleServer(packet, context));
        registrar.playToServer(RequestQuestJournalPacket.TYPE, RequestQuestJournalPacket.STREAM_CODEC, (packet, context) -> RequestQuestJournalPacket.handleServer(packet, context));
        registrar.playToServer(UseStaminaAbilityPacket.TYPE, UseStaminaAbilityPacket.STREAM_CODEC, (packet, context) -> UseStaminaAbilityPacket.handleServer(packet, context));
        registrar.playToServer(ScannerScanRequestPacket.TYPE, ScannerScanRequestPacket.STREAM_CODEC, (packet, context) -> ScannerScanRequestPacket.handleServer(packet, context));
        registrar.playToServer(SaveNpcDataPacket.TYPE, SaveNpcDataPacket.STREAM_CODEC, (packet, context) -> SaveNpcDataPacket.handleServer(packet, context));
        registrar.playToServer(SetNpcHomePacket.TYPE, SetNpcHomePacket.STREAM_CODEC, (packet, context) -> SetNpcHomePacket.handleServer(packet, context));
        registrar.playToServer(NpcDialogueResponsePacket.TYPE, NpcDialogueResponsePacket.STREAM_CODEC, (packet, context) -> NpcDialogueResponsePacket.handleServer(packet, context));
        registrar.playToServer(ItemManagerActionPacket.TYPE, ItemManagerActionPacket.STREAM_CODEC, (packet, context) -> ItemManagerActionPacket.handleServer(packet, context));
        registrar.playToServer(BlockManagerActionPacket.TYPE, BlockManagerActionPacket.STREAM_CODEC, (packet, context) -> BlockManagerActionPacket.handleServer(packet, context));
        registrar.playToServer(MobManagerActionPacket.TYPE, MobManagerActionPacket.STREAM_CODEC, (packet, context) -> MobManagerActionPacket.handleServer(packet, context));
        registrar.playToServer(DimensionManagerActionPacket.TYPE, DimensionManagerActionPacket.STREAM_CODEC, (packet, context) -> DimensionManagerActionPacket.handleServer(packet, context));
        registrar.playToServer(RegistryManagerSelectPacket.TYPE, RegistryManagerSelectPacket.STREAM_CODEC, (packet, context) -> RegistryManagerSelectPacket.handleServer(packet, context));
    }

    /**
     * Generic so one method reference fits the handler type of every client-bound payload; the
     * body is empty because on a dedicated server these payloads are only sent and never arrive.
     */
    private static <T> void ignoreClientPayload(T packet, IPayloadContext context) {
    }

    /**
     * Reports the physical distribution, not the logical side, so it is true for the whole
     * single-player game, including the integrated server running inside it.
     */
    private boolean isClientRuntime() {
        return FMLEnvironment.dist.isClient();
    }

    /**
     * Loads the bootstrap class by name and invokes the named method with a null target, so the
     * method must be public and static. parameterTypes must match the declared signature exactly
     * for getMethod to find it. For example, initClientHooks is looked up as a method taking one
     * IEventBus, and modEventBus is passed as the single vararg.
     */
    private static void runClientBootstrap(String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Class<?> bootstrapClass = Class.forName(CLIENT_BOOTSTRAP);
            bootstrapClass.getMethod(methodName, parameterTypes).invoke(null, args);
        } catch (ReflectiveOperationException exception) {
            // Any reflective failure is rethrown unchecked with the method name. That includes a
            // missing class or method, and an exception thrown inside the invoked method, which
            // arrives wrapped as InvocationTargetException. As a result, mod construction or
            // payload registration fails instead of running on without client hooks.
            throw new IllegalStateException("Failed to initialize client bootstrap method " + methodName, exception);
        }
    }
}
