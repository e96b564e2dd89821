package com.TalteVio.themod.Blocks;

import com.TalteVio.themod.Abilitys.Entity.EntityManagerService;
import com.TalteVio.themod.Management.RegistryManagerOpenPacket;
import com.TalteVio.themod.Management.RestrictionStore;
import com.TalteVio.themod.NbtCompat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Opens the block editor for operators, keeps the per-block permissions it saves in
 * RestrictionStore, and enforces those permissions for every player.
 */
public final class BlockManagerService {

    /**
     * The save line does not name the block, so the id the editor was opened on is stored on the
     * player and read back when "save" arrives.
     */
    private static final String SELECTED_BLOCK_KEY = "themod_block_manager_block";

    public int openGlobalBlockManager(ServerPlayer player) {
        if (!EntityManagerService.hasPermission(player)) return 0;
        PacketDistributor.sendToPlayer(player, new RegistryManagerOpenPacket("BLOCK"));
        return 1;
    }

    /**
     * Opens the editor on the block the player looks at. Fluids are looked through, so aiming
     * across a lake picks the block behind the water.
     */
    public int openTargetBlockManager(ServerPlayer player) {
        if (!EntityManagerService.hasPermission(player)) return 0;
        // The 16-block reach matches the mob manager's look ray.
        HitResult hit = player.pick(16.0D, 1.0F, false);
        if (hit.getType() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) {
            player.sendSystemMessage(Component.literal("Olhe para um bloco a até 16 blocos de distância."));
            return 0;
        }
        Block block = player.level().getBlockState(blockHit.getBlockPos()).getBlock();
        sendBlockEditor(player, "[NA MIRA] " + block.getName().getString(), BuiltInRegistries.BLOCK.getKey(block));
        return 1;
    }

    /**
     * Called with the id picked in the global search. The id comes from the client, so it is
     * checked against the registry before anything is stored.
     */
    public int openGlobal(ServerPlayer player, String blockId) {
        if (!EntityManagerService.hasPermission(player)) return 0;
        ResourceLocation id = ResourceLocation.tryParse(blockId);
        if (!validBlockId(id)) {
            player.sendSystemMessage(Component.literal("Bloco global inválido: " + blockId));
            return 0;
        }
        sendBlockEditor(player, "[GLOBAL] " + BuiltInRegistries.BLOCK.get(id).getName().getString(), id);
        return 1;
    }

    public void handleAction(ServerPlayer player, String rawAction) {
        if (!EntityManagerService.hasPermission(player)) return;
        // The -1 limit keeps trailing empty fields, so blank boxes still count toward the length
        // check in saveBlockPolicy.
        String[] parts = safe(rawAction).split("\t", -1);
        String action = parts.length == 0 ? "" : parts[0];
        switch (action) {
            case "list" -> openGlobalBlockManager(player);
            case "save" -> saveBlockPolicy(player, parts);
            default -> player.sendSystemMessage(Component.literal("Ação inválida no gerenciador de blocos."));
        }
    }

    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (policy(event.getPlacedBlock()).placementAllowed()) return;
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer player) {
            player.sendSystemMessage(Component.literal("Este bloco não pode ser colocado."));
        }
    }

    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (policy(event.getState()).breakAllowed()) return;
        event.setCanceled(true);
        if (event.getPlayer() instanceof ServerPlayer player) {
            player.sendSystemMessage(Component.literal("Este bloco não pode ser quebrado."));
        }
    }

    /**
     * Cancelling drops nothing from the block, whoever or whatever broke it.
     */
    public void onBlockDrops(BlockDropsEvent event) {
        if (policy(event.getState()).dropsAllowed()) return;
        event.setCanceled(true);
    }

    /**
     * Only the server side decides, as the other right-click listeners do. The whole right-click
     * on the block is refused, so nothing can be used on or placed against it either.
     */
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (policy(event.getLevel().getBlockState(event.getPos())).interactionAllowed()) return;
        event.setCanceled(true);
        player.sendSystemMessage(Component.literal("A interação com este bloco está bloqueada."));
    }

    /**
     * /setblock and /fill put blocks in the world with no entity placing them, so onBlockPlace
     * never sees them; a block whose placement is off is refused here before the command runs.
     * The block is read by position from the command text: the fifth word of
     * "setblock 1 64 1 minecraft:stone" and the eighth of
     * "fill 0 64 0 4 64 4 minecraft:stone replace minecraft:dirt" (the filter after "replace" is
     * what gets replaced, not placed). States and NBT after the id, as in
     * "minecraft:chest[facing=north]", are cut off before the lookup.
     */
    public void onCommand(CommandEvent event) {
        String[] words = event.getParseResults().getReader().getString().trim().split("\\s+");
        int blockIndex = switch (words[0]) {
            case "setblock" -> 4;
            case "fill" -> 7;
            default -> -1;
        };
        if (blockIndex < 0 || words.length <= blockIndex) return;
        ResourceLocation id = ResourceLocation.tryParse(words[blockIndex].split("[\\[{]", 2)[0]);
        if (id == null || !BuiltInRegistries.BLOCK.containsKey(id) || RestrictionStore.block(id).placementAllowed()) return;
        event.setCanceled(true);
        event.getParseResults().getContext().getSource().sendFailure(Component.literal("A colocação de " + id + " está bloqueada."));
    }

    private void saveBlockPolicy(ServerPlayer player, String[] parts) {
        // Layout after "save": [1] name, [2] hardness, [3] blast resistance, [4] light level,
        // [5] friction, [6] speed factor, [7] jump factor, [8] tags, [9] properties, [10] drops,
        // [11] required tool, then [12] placement, [13] breaking, [14] drops, [15] interaction,
        // [16] solid and [17] opaque.
        if (parts.length < 18) {
            player.sendSystemMessage(Component.literal("Dados incompletos do editor de bloco."));
            return;
        }
        String rawId = NbtCompat.getString(player.getPersistentData(), SELECTED_BLOCK_KEY, "");
        ResourceLocation id = ResourceLocation.tryParse(rawId);
        if (!validBlockId(id)) {
            player.sendSystemMessage(Component.literal("Bloco inválido no gerenciador: " + rawId));
            return;
        }
        // Only the four permissions are kept. The other fields describe the registered block
        // itself, which is fixed once the game has started, so they are not applied.
        try {
            RestrictionStore.setBlock(id, new RestrictionStore.BlockPolicy(
                    Boolean.parseBoolean(parts[12]),
                    Boolean.parseBoolean(parts[13]),
                    Boolean.parseBoolean(parts[14]),
                    Boolean.parseBoolean(parts[15])));
            player.sendSystemMessage(Component.literal("Permissões salvas para " + id + "."));
        } catch (IllegalStateException exception) {
            // The store could not read or write its file: the admin is told instead.
            player.sendSystemMessage(Component.literal(exception.getMessage()));
        }
    }

    private void sendBlockEditor(ServerPlayer player, String title, ResourceLocation id) {
        player.getPersistentData().putString(SELECTED_BLOCK_KEY, id.toString());
        RestrictionStore.BlockPolicy policy = RestrictionStore.block(id);
        PacketDistributor.sendToPlayer(player, new BlockManagerOpenPacket(title,
                policy.placementAllowed(), policy.breakAllowed(), policy.dropsAllowed(), policy.interactionAllowed()));
    }

    private static RestrictionStore.BlockPolicy policy(BlockState state) {
        return RestrictionStore.block(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    /**
     * Air is left out, as the global search leaves it out.
     */
    private static boolean validBlockId(ResourceLocation id) {
        return id != null
                && BuiltInRegistries.BLOCK.containsKey(id)
                && !"minecraft:air".equals(id.toString());
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
