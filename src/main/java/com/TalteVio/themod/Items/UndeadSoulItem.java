package com.TalteVio.themod.Items;

import com.TalteVio.themod.Profile.ClassBonusService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Soul a Necromante collects by killing undead with a scythe (ClassBonusService.onLivingDeath).
 * Using it summons the soul as an ally for one minute, at most four at a time and for 40 mana
 * each, as ClassBonusService.summonSoul checks. The only constructor takes no arguments, so
 * ModItems registers it with UndeadSoulItem::new as a plain supplier.
 */
public class UndeadSoulItem extends Item {
    public UndeadSoulItem() {
        super(new Item.Properties());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client cannot see the mana or the souls already out, so it leaves the answer to the
        // server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.consume(stack);
        }
        if (!ClassBonusService.summonSoul(serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }
        // In creative mode (instabuild) the soul is kept.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.success(stack);
    }
}
