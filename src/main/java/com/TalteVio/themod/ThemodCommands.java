/*
 * Registers the mod's chat commands with Brigadier. Each root command is built through operator(),
 * which puts a permission check on the whole tree, except "quests", which any source may run.
 * Handlers read their arguments from the context, call the profile or NPC service or a shared
 * manager service, and report through success() or fail(). These return 1 or 0 as the command
 * result. All gate edits go through editGate, which looks up a named gate near the player and
 * applies a Consumer to it. The only state is the two services given to the constructor, which the
 * command lambdas capture.
 */
package com.TalteVio.themod;

import com.TalteVio.themod.FakeName.FakeNameService;
import com.TalteVio.themod.Gate.GateEntity;
import com.TalteVio.themod.Gate.GateEvents;
import com.TalteVio.themod.Gate.GateVariant;
import com.TalteVio.themod.Goblin.ModEntities;
import com.TalteVio.themod.Npc.NpcEntity;
import com.TalteVio.themod.Npc.NpcService;
import com.TalteVio.themod.Npc.OpenNpcEditScreenPacket;
import com.TalteVio.themod.Profile.OpenProfileEditScreenPacket;
import com.TalteVio.themod.Profile.PlayerProfileService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The mod's chat commands, registered once through FakeNameEvents.registerCommands. Operator
 * commands need permission level 2, the same level the packet handlers check.
 */
public class ThemodCommands {
    /**
     * hasPermission passes for this level or any higher one, so every operator() tree stays hidden
     * from sources below level 2.
     */
    private static final int OPERATOR_LEVEL = 2;
    /**
     * The NPC editor command looks as far as SaveNpcDataPacket accepts an edit: 32 blocks, 1024
     * squared.
     */
    private static final double NPC_EDIT_REACH = 32.0D;

    /**
     * Read from inside the command lambdas each time a command runs, not when register() builds
     * the trees.
     */
    private final PlayerProfileService profileService;
    private final NpcService npcService;

    /**
     * The fake-name service is not kept: names are set through the profile service, which hands
     * them to the same shared FakeNameService instance.
     */
    public ThemodCommands(FakeNameService fakeNameService, PlayerProfileService profileService, NpcService npcService) {
        this.profileService = profileService;
        this.npcService = npcService;
    }

    /**
     * Each dispatcher.register call adds one root literal. Calling this again on the same
     * dispatcher would merge into the existing nodes, not start fresh ones.
     */
    public void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The fake name is the character name: it is stored through the profile, which hands it
        // to the fake-name service. The profile is synced too, or the player's profile screens
        // would show, and a later save would restore, the old name.
        dispatcher.register(operator("fakename")
                .then(Commands.literal("set").then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("name", StringArgumentType.greedyString()).executes(context -> {
                            // Throws CommandSyntaxException when the selector matches no player,
                            // and Brigadier reports that as the command error.
                            ServerPlayer target = EntityArgument.getPlayer(context, "player");
                            // greedyString takes the rest of the input, spaces included, and trim
                            // drops only the outer spaces. For example, "  Ana Clara " becomes
                            // "Ana Clara", nine characters.
                            String name = StringArgumentType.getString(context, "name").trim();
                            // The checks run on the trimmed name, so a 33-character name, a blank
                            // name or any name holding '&' is rejected before anything is stored.
                            if (name.isBlank() || name.length() > 32 || name.indexOf('&') >= 0) {
                                return fail(context, "Nome inválido.");
                            }
                            // The write comes before read(), so the profile synced on the next
                            // line already carries the new name.
                            profileService.setProfileName(target, name);
                            profileService.syncToClient(target, profileService.read(target));
                            return success(context, "Nome de " + target.getScoreboardName() + " definido como " + name + ".");
                        }))))
                .then(Commands.literal("clear").then(Commands.argument("player", EntityArgument.player()).executes(context -> {
                    ServerPlayer target = EntityArgument.getPlayer(context, "player");
                    // As with set, the clear comes first so the synced profile no longer holds the
                    // name.
                    profileService.clearProfileName(target);
                    profileService.syncToClient(target, profileService.read(target));
                    return success(context, "Nome de " + target.getScoreboardName() + " removido.");
                }))));

        // An unlock is one-shot: the next editor opened for that player is in setup mode, where
        // race and class can be chosen again.
        dispatcher.register(operator("profile")
                .then(Commands.literal("edit").then(Commands.argument("player", EntityArgument.player()).executes(context -> {
                    ServerPlayer target = EntityArgument.getPlayer(context, "player");
                    PacketDistributor.sendToPlayer(target, new OpenProfileEditScreenPacket(true, profileService.consumeSelectionUnlock(target)));
                    return success(context, "Editor de perfil aberto para " + target.getScoreboardName() + ".");
                })))
                .then(Commands.literal("unlock").then(Commands.argument("player", EntityArgument.player()).executes(context -> {
                    ServerPlayer target = EntityArgument.getPlayer(context, "player");
                    // This command opens nothing itself. It only marks the player, and the mark is
                    // spent by the next "profile edit" call to consumeSelectionUnlock.
                    profileService.unlockSelectionSetup(target);
                    return success(context, "Seleção de raça e classe liberada para " + target.getScoreboardName() + ".");
                }))));

        // variant and name are word() arguments, so they cannot hold spaces. Brigadier enforces
        // the size range 0.1 to 16 and the rotation range 0 to 360 before any handler runs. Each
        // edit lambda reads its own argument from the same context that editGate receives.
        dispatcher.register(operator("gate")
                .then(Commands.literal("create").then(Commands.argument("variant", StringArgumentType.word())
                        .then(Commands.argument("name", StringArgumentType.word()).executes(this::createGate))))
                .then(Commands.literal("link").then(Commands.argument("name", StringArgumentType.word())
                        .then(Commands.argument("connected", StringArgumentType.word()).executes(context -> editGate(context,
                                gate -> gate.setConnectedNameId(StringArgumentType.getString(context, "connected")))))))
                .then(Commands.literal("size").then(Commands.argument("name", StringArgumentType.word())
                        .then(Commands.argument("size", FloatArgumentType.floatArg(0.1F, 16.0F)).executes(context -> editGate(context,
                                gate -> gate.setGateSize(FloatArgumentType.getFloat(context, "size")))))))
                .then(Commands.literal("rotation").then(Commands.argument("name", StringArgumentType.word())
                        .then(Commands.argument("degrees", FloatArgumentType.floatArg(0.0F, 360.0F)).executes(context -> editGate(context,
                                gate -> gate.setGateRotation(FloatArgumentType.getFloat(context, "degrees")))))))
                .then(Commands.literal("active").then(Commands.argument("name", StringArgumentType.word())
                        .then(Commands.argument("active", BoolArgumentType.bool()).executes(context -> editGate(context,
                                gate -> gate.setActive(BoolArgumentType.getBool(context, "active")))))))
                .then(Commands.literal("remove").then(Commands.argument("name", StringArgumentType.word())
                        .executes(context -> editGate(context, GateEntity::discard, "removido")))));

        // Each manager call's return value becomes the command result. Because player(context)
        // throws for a non-player source, these subcommands fail from the console.
        dispatcher.register(operator("manager")
                .then(Commands.literal("item").executes(context -> Themod.ITEM_MANAGER_SERVICE.openHandItemManager(player(context))))
                .then(Commands.literal("block").executes(context -> Themod.BLOCK_MANAGER_SERVICE.openTargetBlockManager(player(context))))
                .then(Commands.literal("mob").executes(context -> Themod.ENTITY_MANAGER_SERVICE.openSpecificMobManager(player(context)))
                        .then(Commands.argument("entity", ResourceLocationArgument.id()).executes(context -> Themod.ENTITY_MANAGER_SERVICE
                                .openGlobalEntity(player(context), ResourceLocationArgument.getId(context, "entity").toString()))))
                .then(Commands.literal("dimension").executes(context -> Themod.ENTITY_MANAGER_SERVICE.openDimensionManager(player(context))))
                .then(Commands.literal("global")
                        .then(Commands.literal("item").executes(context -> Themod.ITEM_MANAGER_SERVICE.openGlobalItemManager(player(context))))
                        .then(Commands.literal("block").executes(context -> Themod.BLOCK_MANAGER_SERVICE.openGlobalBlockManager(player(context))))
                        .then(Commands.literal("entity").executes(context -> Themod.ENTITY_MANAGER_SERVICE.openMobManager(player(context))))));

        // The NPC is spawned at the player's exact position in the player's level. The cast to
        // ServerLevel holds because commands run on the server.
        dispatcher.register(operator("npc")
                .then(Commands.literal("create").then(Commands.argument("name", StringArgumentType.greedyString()).executes(context -> {
                    ServerPlayer player = player(context);
                    String name = StringArgumentType.getString(context, "name").trim();
                    npcService.spawnNpc((ServerLevel) player.level(), player.position(), name);
                    return success(context, "NPC criado: " + name);
                })))
                .then(Commands.literal("edit").executes(this::openNpcEditor)));

        // Has no requires() check, so any player or the console may list quests. The source is
        // passed on for the service to reply to.
        dispatcher.register(Commands.literal("quests").executes(context -> npcService.showQuestLog(context.getSource())));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> operator(String name) {
        return Commands.literal(name).requires(source -> source.hasPermission(OPERATOR_LEVEL));
    }

    /**
     * Throws CommandSyntaxException for a source that is not a player, such as the console or a
     * command block. Brigadier shows that as an error and skips the handler body.
     */
    private static ServerPlayer player(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return context.getSource().getPlayerOrException();
    }

    /**
     * The gate stands where the player stands, facing the way the player faces.
     */
    private int createGate(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = player(context);
        // byName gives null for unknown text. The failure message then lists the accepted names
        // from COMMAND_NAMES.
        GateVariant variant = GateVariant.byName(StringArgumentType.getString(context, "variant"));
        if (variant == null) {
            return fail(context, "Variante inválida. Use: " + String.join(", ", GateVariant.COMMAND_NAMES));
        }
        String name = StringArgumentType.getString(context, "name");
        GateEntity gate = new GateEntity(ModEntities.GATE.get(), player.level());
        // Position and yaw are copied from the player before the entity is added, so it appears
        // already placed and turned.
        gate.setPos(player.getX(), player.getY(), player.getZ());
        gate.setYRot(player.getYRot());
        gate.setVariant(variant);
        gate.setNameId(name);
        // The name is not checked against existing gates here, so creating a gate does not stop
        // another gate with the same name.
        player.level().addFreshEntity(gate);
        return success(context, "Portão " + name + " criado.");
    }

    private int editGate(CommandContext<CommandSourceStack> context, Consumer<GateEntity> change) throws CommandSyntaxException {
        return editGate(context, change, "atualizado");
    }

    /**
     * done only fills the reply text, for example "Portão north removido." for remove and
     * "atualizado" for the other edits. When no gate by that name is found near the player, fail
     * returns 0 and the change is never applied.
     */
    private int editGate(CommandContext<CommandSourceStack> context, Consumer<GateEntity> change, String done) throws CommandSyntaxException {
        ServerPlayer player = player(context);
        String name = StringArgumentType.getString(context, "name");
        GateEntity gate = GateEvents.findGateByNameNear((ServerLevel) player.level(), player.position(), name, null);
        if (gate == null) {
            return fail(context, "Nenhum portão chamado " + name + " por perto.");
        }
        change.accept(gate);
        return success(context, "Portão " + name + " " + done + ".");
    }

    /**
     * Opens the editor of the NPC the player looks at, as the mob manager picks its mob.
     */
    private int openNpcEditor(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = player(context);
        // The ray runs from the eyes 32 blocks along the look vector. For example, looking
        // straight along +X from eye position (0, 65, 0) ends at (32, 65, 0).
        Vec3 start = player.getEyePosition();
        Vec3 reach = player.getLookAngle().scale(NPC_EDIT_REACH);
        // The search box is the player's box stretched along the ray and grown by 2 blocks, so
        // hitboxes that cross the ray near its edges are still tested. Only entities passing isNpc
        // count, and the last argument is the squared distance limit, 32 × 32 = 1024.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, start, start.add(reach),
                player.getBoundingBox().expandTowards(reach).inflate(2.0D), npcService::isNpc, NPC_EDIT_REACH * NPC_EDIT_REACH);
        // The hit result gives the nearest matching entity. The instanceof check also supplies the
        // NpcEntity needed for getId and read.
        if (hit == null || !(hit.getEntity() instanceof NpcEntity npc)) {
            return fail(context, "Olhe para um NPC a até 32 blocos de distância.");
        }
        // The entity id goes with the data so the client's later save can name this NPC. Only the
        // screen opens, with no chat reply.
        PacketDistributor.sendToPlayer(player, new OpenNpcEditScreenPacket(npc.getId(), npcService.read(npc)));
        return 1;
    }

    private static int success(CommandContext<CommandSourceStack> context, String message) {
        // The true flag also sends the message to other operators who receive command feedback.
        // The 1 returned is the count Brigadier reports as the result.
        context.getSource().sendSuccess(() -> Component.literal(message), true);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> context, String message) {
        // Returning 0 marks the command as run but unsuccessful, which a command block or a
        // chained execute sees as its result.
        context.getSource().sendFailure(Component.literal(message));
        return 0;
    }
}
