package com.TalteVio.themod.Items;

import com.TalteVio.themod.Abilitys.Entity.EntityManagerService;
import com.TalteVio.themod.Management.RegistryManagerOpenPacket;
import com.TalteVio.themod.Management.RestrictionStore;
import com.TalteVio.themod.NbtCompat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Opens the item editor for operators, keeps the per-item permissions it saves in
 * RestrictionStore, and enforces those permissions for every player.
 */
public final class ItemManagerService {

    /**
     * The save line does not name the item, so the id the editor was opened on is stored on the
     * player and read back when "save" arrives.
     */
    private static final String SELECTED_ITEM_KEY = "themod_item_manager_item";

    public int openGlobalItemManager(ServerPlayer player) {
        if (!EntityManagerService.hasPermission(player)) return 0;
        PacketDistributor.sendToPlayer(player, new RegistryManagerOpenPacket("ITEM"));
        return 1;
    }

    /**
     * Opens the editor on the item in the main hand. The title carries the stack's shown name, so
     * a renamed stack opens as "[NA MÃO] <its custom name>".
     */
    public int openHandItemManager(ServerPlayer player) {
        if (!EntityManagerService.hasPermission(player)) return 0;
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            player.sendSystemMessage(Component.literal("Segure um item na mão principal."));
            return 0;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        sendItemEditor(player, "[NA MÃO] " + stack.getHoverName().getString(), id);
        return 1;
    }

    /**
     * Called with the id picked in the global search. The id comes from the client, so it is
     * checked against the registry before anything is stored.
     */
    public int openGlobal(ServerPlayer player, String itemId) {
        if (!EntityManagerService.hasPermission(player)) return 0;
        ResourceLocation id = ResourceLocation.tryParse(itemId);
        if (!validItemId(id)) {
            player.sendSystemMessage(Component.literal("Item global inválido: " + itemId));
            return 0;
        }
        Item item = BuiltInRegistries.ITEM.get(id);
        sendItemEditor(player, "[GLOBAL] " + new ItemStack(item).getHoverName().getString(), id);
        return 1;
    }

    public void handleAction(ServerPlayer player, String rawAction) {
        if (!EntityManagerService.hasPermission(player)) return;
        // The -1 limit keeps trailing empty fields, so blank boxes still count toward the length
        // check in saveItemPolicy.
        String[] parts = safe(rawAction).split("\t", -1);
        String action = parts.length == 0 ? "" : parts[0];
        switch (action) {
            case "list" -> openGlobalItemManager(player);
            case "save" -> saveItemPolicy(player, parts);
            default -> player.sendSystemMessage(Component.literal("Ação inválida no gerenciador de itens."));
        }
    }

    /**
     * Covers using the held item in the air. Only the server side decides, as the other
     * right-click listeners do.
     */
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty() || policy(stack.getItem()).rightClickAllowed()) return;
        event.setCanceled(true);
        player.sendSystemMessage(Component.literal("Este item não pode ser usado com o botão direito."));
    }

    /**
     * Covers using the held item on a block, such as flint and steel or a hoe. The whole
     * right-click is refused, so a block item whose right-click use is off cannot be placed
     * either, whatever its placement permission says.
     */
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty() || policy(stack.getItem()).rightClickAllowed()) return;
        event.setCanceled(true);
        player.sendSystemMessage(Component.literal("Este item não pode ser usado com o botão direito."));
    }

    /**
     * Attacks are always made with the main hand, so that is the stack checked. As with the
     * right-click listeners, only the server side decides.
     */
    public void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty() || policy(stack.getItem()).attackAllowed()) return;
        event.setCanceled(true);
        player.sendSystemMessage(Component.literal("Este item não pode ser usado para atacar."));
    }

    /**
     * The item is found from the placed block rather than from a hand, since the event does not
     * say which hand placed it: placing minecraft:redstone_wire checks minecraft:redstone. Blocks
     * without an item give minecraft:air, which keeps the default policy.
     */
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        Item item = event.getPlacedBlock().getBlock().asItem();
        if (policy(item).placementAllowed()) return;
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer player) {
            player.sendSystemMessage(Component.literal("Este item não pode ser colocado."));
        }
    }

    private void saveItemPolicy(ServerPlayer player, String[] parts) {
        // Layout after "save": [1] name, [2] lore, [3] max stack size, [4] durability,
        // [5] enchantments, [6] attributes, [7] NBT, [8] unbreakable, then [9] right click,
        // [10] attack and [11] placement.
        if (parts.length < 12) {
            player.sendSystemMessage(Component.literal("Dados incompletos do editor de item."));
            return;
        }
        String rawId = NbtCompat.getString(player.getPersistentData(), SELECTED_ITEM_KEY, "");
        ResourceLocation id = ResourceLocation.tryParse(rawId);
        if (!validItemId(id)) {
            player.sendSystemMessage(Component.literal("Item inválido no gerenciador: " + rawId));
            return;
        }
        // Only the three permissions are kept. Fields [1] to [8] describe the registered item
        // itself, which is fixed once the game has started, so they are not applied.
        try {
            RestrictionStore.setItem(id, new RestrictionStore.ItemPolicy(
                    Boolean.parseBoolean(parts[9]),
                    Boolean.parseBoolean(parts[10]),
                    Boolean.parseBoolean(parts[11])));
            player.sendSystemMessage(Component.literal("Permissões salvas para " + id + "."));
        } catch (IllegalStateException exception) {
            // The store could not read or write its file: the admin is told instead.
            player.sendSystemMessage(Component.literal(exception.getMessage()));
        }
    }

    /**
     * The body's "ID: " line is what ItemManagerScreen resolves its preview icon from.
     */
    private void sendItemEditor(ServerPlayer player, String title, ResourceLocation id) {
        player.getPersistentData().putString(SELECTED_ITEM_KEY, id.toString());
        RestrictionStore.ItemPolicy policy = RestrictionStore.item(id);
        PacketDistributor.sendToPlayer(player, new ItemManagerOpenPacket(title, "ID: " + id,
                policy.rightClickAllowed(), policy.attackAllowed(), policy.placementAllowed()));
    }

    private static RestrictionStore.ItemPolicy policy(Item item) {
        return RestrictionStore.item(BuiltInRegistries.ITEM.getKey(item));
    }

    /**
     * Air is left out, as the global search leaves it out.
     */
    private static boolean validItemId(ResourceLocation id) {
        return id != null
                && BuiltInRegistries.ITEM.containsKey(id)
                && !"minecraft:air".equals(id.toString());
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
