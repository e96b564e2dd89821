/*
 * Opens the item, block, mob and dimension managers in two ways: with /manager plus clicks and
 * typing on their screens, or by sending their payloads with TestWorld.sendToServer followed by a
 * tick. It then checks RestrictionStore and EntityBalanceStore, the config files and what the
 * world allows. The stores are shared across the run and written under config, so restoreDefaults
 * puts back every entry the tests touch. restartStores clears the stores' cached state by
 * reflection so that their next access reads the files again. itemSave and blockSave build the
 * tab-separated save lines an editor sends, and mobs lists the non-player living entities so tests
 * can tell newly summoned mobs from older ones.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Abilitys.Entity.DimensionManagerActionPacket;
import com.TalteVio.themod.Abilitys.Entity.EntityBalanceStore;
import com.TalteVio.themod.Abilitys.Entity.MobManagerActionPacket;
import com.TalteVio.themod.Blocks.BlockManagerActionPacket;
import com.TalteVio.themod.Items.ItemManagerActionPacket;
import com.TalteVio.themod.Management.RegistryManagerSelectPacket;
import com.TalteVio.themod.Management.RestrictionStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The operator managers opened with /manager and edited through their screens, as a player does
 * from the start. The stand-in window is 960x540: the item and block editors' permission toggles
 * are in view without scrolling, and the row of a one-result global search sits at (200, 120).
 */
class ManagerTest {
    /**
     * STONE serves as both an item id and a block id, and restoreDefaults resets both of its
     * policies.
     */
    private static final ResourceLocation BREAD = ResourceLocation.withDefaultNamespace("bread");
    private static final ResourceLocation STONE = ResourceLocation.withDefaultNamespace("stone");
    /**
     * Clicks find widgets by their label, so this text must match the mob editor's health box
     * character for character.
     */
    private static final String HEALTH_BOX = "Vida (10 = vanilla, <10 = debuff, >10 = buff)";
    /**
     * Each manager service sends this to a non-operator; the visitor test expects it once for each
     * of its five refused calls.
     */
    private static final String NO_PERMISSION = "Você precisa de permissão de operador para usar este editor.";

    /** The settings live in the config files the whole run shares, so every test puts them back. */
    @AfterEach
    void restoreDefaults() {
        // Only the entries these tests change are reset here. A new test that changes another id
        // must add it, or later tests and the next run start from its saved value.
        RestrictionStore.setItem(BREAD, RestrictionStore.ItemPolicy.DEFAULT);
        RestrictionStore.setItem(STONE, RestrictionStore.ItemPolicy.DEFAULT);
        RestrictionStore.setBlock(STONE, RestrictionStore.BlockPolicy.DEFAULT);
        // Undoes the zombie and husk saves of the mob editor; the dimension reset undoes the
        // overworld multiplier.
        EntityBalanceStore.resetEntity("minecraft:zombie");
        EntityBalanceStore.resetEntity("minecraft:husk");
        EntityBalanceStore.resetDimension("minecraft:overworld");
    }

    /**
     * Opened on the bread in hand, then on the same bread from the editor's global search: with
     * right-click use off, using it is refused.
     */
    @Test
    void itemManagerForbidsRightClickingTheItem() {
        TestWorld.resetPlayer();
        TestWorld.run("give minecraft:bread", "/manager item");
        // "[NA MÃO]" marks the item taken from the hand; after the global search the same bread is
        // shown as "[GLOBAL]".
        assertTrue(TestWorld.run("screen").contains("  texto: [NA MÃO] item.minecraft.bread"));
        TestWorld.run("click Pesquisa global", "type minecraft:bread", "click 200 120");
        assertTrue(TestWorld.run("screen").contains("  texto: [GLOBAL] item.minecraft.bread"));
        // A resize rebuilds the editor with what was typed and toggled.
        List<String> resized = TestWorld.run("click Lore/descrição", "type Pão da casa", "click Indestrutível: Não", "resize", "screen");
        // After the resize, the typed lore, the untouched 64 field and the toggled Indestrutível
        // button must all be kept.
        assertTrue(resized.containsAll(List.of("  campo: [Pão da casa]", "  campo: [64]", "  botão: Indestrutível: Sim")), resized.toString());

        // Clicking the right-click toggle flips it from Sim to Não before saving, and ESC then
        // closes the editor.
        List<String> saved = TestWorld.run("click Uso com botão direito: Sim", "click Salvar", "key ESC");

        assertTrue(saved.contains("Permissões salvas para minecraft:bread."), saved.toString());
        // The policy fields are right-click, attack and placement, the order itemSave writes them;
        // only right-click use is off.
        assertEquals(new RestrictionStore.ItemPolicy(false, true, true), RestrictionStore.item(BREAD));
        assertTrue(TestWorld.run("use").contains("Este item não pode ser usado com o botão direito."));
    }

    /**
     * The ground is stone: opened on the block looked at, then from /manager global block, with
     * breaking off the ground cannot be broken.
     */
    @Test
    void blockManagerForbidsBreakingTheBlock() {
        ServerPlayer player = TestWorld.resetPlayer();
        // Looking straight down aims at the stone under the player at y 63, which the editor
        // reports as "[NA MIRA]".
        TestWorld.run("lookdown 90", "/manager block");
        assertTrue(TestWorld.run("screen").contains("  texto: [NA MIRA] block.minecraft.stone"));
        // ESC closes the first editor before the global block search opens a second one.
        TestWorld.run("key ESC", "/manager global block", "type minecraft:stone", "click 200 120");
        assertTrue(TestWorld.run("screen").contains("  texto: [GLOBAL] block.minecraft.stone"));
        // A typed tag must also survive the resize.
        assertTrue(TestWorld.run("click Tags", "type #minecraft:logs", "resize", "screen").contains("  campo: [#minecraft:logs]"));

        // Flipping the break toggle from Sim to Não turns breaking off for stone.
        TestWorld.run("click Quebra: Sim", "click Salvar", "key ESC");

        assertTrue(TestWorld.run("break").contains("Este bloco não pode ser quebrado."));
        // The refusal leaves the block at (0, 63, 0) as stone, not just a message.
        assertSame(Blocks.STONE, player.level().getBlockState(new BlockPos(0, 63, 0)).getBlock());
    }

    /**
     * A zombie looked at gets status 14 for health (twice the original): zombies that join
     * afterwards have 40, the one already there keeps 20. A husk edited from its id gets a sword.
     */
    @Test
    void mobManagerChangesMobsThatJoinAfterwards() {
        ServerPlayer player = TestWorld.resetPlayer();
        // Two backspaces clear the two characters of the default 10 before 14 is typed. 14 gives
        // 40 health where the zombie had 20.
        TestWorld.run("summon minecraft:zombie", "/manager mob", "click " + HEALTH_BOX, "key BACKSPACE", "key BACKSPACE", "type 14");
        // Taken before the save, so this is the zombie that existed before the change.
        LivingEntity first = mobs(player).get(0);

        assertTrue(TestWorld.run("click Salvar").contains("Configuração salva para minecraft:zombie."));
        TestWorld.run("key ESC", "summon minecraft:zombie");
        // The new zombie is whichever mob is not the first one; mobs gives no order to rely on.
        LivingEntity second = mobs(player).stream().filter(mob -> mob != first).findFirst().orElseThrow();
        // The earlier zombie keeps 20, while the newcomer has 40 as both maximum and current
        // health, so it joins at full health.
        assertEquals(20.0F, first.getMaxHealth(), 1.0E-4F);
        assertEquals(40.0F, second.getMaxHealth(), 1.0E-4F);
        assertEquals(40.0F, second.getHealth(), 1.0E-4F);

        // The hand value is a percentage followed by an item id. At 100% the next husk must hold
        // the sword.
        TestWorld.run("/manager mob minecraft:husk", "click Main hand", "type 100%minecraft:iron_sword", "click Salvar", "key ESC",
                "summon minecraft:husk");
        LivingEntity husk = mobs(player).stream().filter(mob -> mob != first && mob != second).findFirst().orElseThrow();
        assertSame(Items.IRON_SWORD, husk.getMainHandItem().getItem());
    }

    /**
     * A max health multiplier of 2 for the overworld, saved with the Salvar button. A click below
     * the window is refused, as it never reaches the screen.
     */
    @Test
    void dimensionManagerMultipliesMobsInTheCurrentDimension() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.run("/manager dimension");
        assertTrue(TestWorld.run("screen").contains("  texto: minecraft:overworld"));
        // 540 is one past the last row of a 540-high window, so the click is reported as outside
        // and never delivered.
        assertEquals(List.of("(fora da janela: click 480 540)"), TestWorld.run("click 480 540"));

        // One backspace removes the default single-digit multiplier before 2 is typed. A zombie's
        // 20 health times 2 gives the expected 40.
        List<String> saved = TestWorld.run("click Vida máxima", "key BACKSPACE", "type 2", "click Salvar", "key ESC", "summon minecraft:zombie");

        assertTrue(saved.contains("Multiplicadores salvos para minecraft:overworld."), saved.toString());
        assertEquals(40.0F, mobs(player).get(0).getMaxHealth(), 1.0E-4F);
    }

    /**
     * A restart reads the two config files again (each store reads its file once per process), so
     * what a save wrote there is what the next start has.
     */
    @Test
    void savedSettingsAreWrittenToTheFilesTheNextStartReads() throws IOException {
        TestWorld.resetPlayer();
        // The save lines carry no id, so this select names the bread for the item save that
        // follows. Without a select, a save names an empty item, as the malformed-saves test
        // shows.
        TestWorld.sendToServer(new RegistryManagerSelectPacket("ITEM", "minecraft:bread"));
        TestWorld.sendToServer(new ItemManagerActionPacket(itemSave(true, false, true)));
        TestWorld.sendToServer(new RegistryManagerSelectPacket("BLOCK", "minecraft:stone"));
        TestWorld.sendToServer(new BlockManagerActionPacket(blockSave(true, true, false, true)));
        // After "save" come 14 fields: the id, 12, six empty fields, the main-hand value and five
        // empty fields. The empty fields are left unset, which is why attackDamage is absent from
        // the file.
        TestWorld.sendToServer(new MobManagerActionPacket("save\tminecraft:husk\t12" + "\t".repeat(6) + "\t50%minecraft:bow" + "\t".repeat(5)));
        // A dimension save holds nine values, here 1.5 for max health followed by eight 1s.
        TestWorld.sendToServer(new DimensionManagerActionPacket("save\t1.5" + "\t1".repeat(8)));
        // One tick lets the server handle every queued payload before the files are read.
        TestWorld.run("tick");

        Properties restrictions = new Properties();
        // The restrictions file is a Java properties file whose keys are "item." or "block." plus
        // the id. Its values are the permissions joined by commas in save order.
        try (InputStream input = Files.newInputStream(Path.of("config", "themod-restrictions.properties"))) {
            restrictions.load(input);
        }
        assertEquals("true,false,true", restrictions.getProperty("item.minecraft:bread"));
        assertEquals("true,true,false,true", restrictions.getProperty("block.minecraft:stone"));
        // The balance file is JSON with "entities" and "dimensions" objects keyed by id.
        JsonObject balance = JsonParser.parseString(Files.readString(Path.of("config", "themod_entity_manager.json"))).getAsJsonObject();
        JsonObject husk = balance.getAsJsonObject("entities").getAsJsonObject("minecraft:husk");
        assertEquals(12.0D, husk.get("maxHealth").getAsDouble());
        assertFalse(husk.has("attackDamage"));
        assertEquals("50%minecraft:bow", husk.get("mainHand").getAsString());
        assertEquals(1.5D, balance.getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld").get("maxHealth").getAsDouble());
    }

    /**
     * A config file that cannot be read is not overwritten: the save is refused and the admin told.
     * One that cannot be written (its temporary file is a folder) is reported, not shown as saved.
     */
    @Test
    void unreadableOrUnwritableConfigFilesAreReported() throws Exception {
        TestWorld.resetPlayer();
        Path restrictions = Path.of("config", "themod-restrictions.properties");
        Path balance = Path.of("config", "themod_entity_manager.json");
        Files.createDirectories(restrictions.getParent());
        try {
            Files.writeString(restrictions, "item.minecraft\\:apple=false\nitem.minecraft\\:bread\\u00zz=false\n");
            // No comma separates the "entities" object from "dimensions", so the JSON cannot be
            // parsed.
            Files.writeString(balance, "{ \"entities\": { \"minecraft:husk\": { \"maxHealth\": 14.0 } } \"dimensions\": {} }");
            // Without this, the stores would keep their cached data and never read the broken
            // files.
            restartStores();
            TestWorld.sendToServer(new RegistryManagerSelectPacket("ITEM", "minecraft:bread"));
            TestWorld.sendToServer(new ItemManagerActionPacket(itemSave(false, true, true)));
            TestWorld.sendToServer(new MobManagerActionPacket("save\tminecraft:zombie\t14" + "\t".repeat(12)));
            List<String> output = TestWorld.run("tick");
            assertTrue(output.contains("Não foi possível ler " + restrictions + "; nada foi salvo."), output.toString());
            assertTrue(output.stream().anyMatch(line -> line.endsWith("themod_entity_manager.json; nada foi salvo.")), output.toString());
            // Both files must keep their original content after the refused saves.
            assertTrue(Files.readString(restrictions).contains("apple=false"));
            assertTrue(Files.readString(balance).contains("minecraft:husk"));

            Files.delete(restrictions);
            Files.delete(balance);
            restartStores();
            Files.createDirectories(Path.of("config", "themod-restrictions.properties.tmp"));
            Files.createDirectories(Path.of("config", "themod_entity_manager.json.tmp"));
            // No select is sent again; the bread chosen earlier in this test is still the target,
            // which is why this save gets as far as the write.
            TestWorld.sendToServer(new ItemManagerActionPacket(itemSave(false, true, true)));
            TestWorld.sendToServer(new MobManagerActionPacket("save\tminecraft:zombie\t14" + "\t".repeat(12)));
            output = TestWorld.run("tick");
            assertTrue(output.contains("Não foi possível salvar " + restrictions), output.toString());
            assertTrue(output.stream().anyMatch(line -> line.startsWith("Não foi possível salvar ") && line.endsWith("themod_entity_manager.json")), output.toString());
        } finally {
            // Removes the folders and files, then restarts the stores so later tests start from
            // empty stores rather than the failed state.
            Files.deleteIfExists(Path.of("config", "themod-restrictions.properties.tmp"));
            Files.deleteIfExists(Path.of("config", "themod_entity_manager.json.tmp"));
            Files.deleteIfExists(restrictions);
            Files.deleteIfExists(balance);
            restartStores();
        }
    }

    /** A restart as the stores see it: each reads its file again at its next access. */
    private static void restartStores() throws ReflectiveOperationException {
        // Setting loaded to false makes RestrictionStore read its file at the next access. The
        // maps are cleared so that entries cached before the restart cannot linger.
        Field loaded = RestrictionStore.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        for (String map : List.of("ITEM_POLICIES", "BLOCK_POLICIES")) {
            Field policies = RestrictionStore.class.getDeclaredField(map);
            policies.setAccessible(true);
            ((Map<?, ?>) policies.get(null)).clear();
        }
        // A null data makes EntityBalanceStore read its file again, and unreadable is set back to
        // false to drop any mark left by a broken file. Reflection depends on these exact field
        // names, so renaming one breaks this helper.
        for (String field : List.of("data", "unreadable")) {
            Field state = EntityBalanceStore.class.getDeclaredField(field);
            state.setAccessible(true);
            state.set(null, field.equals("data") ? null : false);
        }
    }

    /** Saves that are short of fields, name nothing opened, or name what is not registered change nothing. */
    @Test
    void malformedSavesAndUnknownIdsAreRefused() {
        ServerPlayer player = TestWorld.resetPlayer();
        List<String> output = new ArrayList<>();
        // No select has been sent yet, so both saves name an empty id, and the refusals end right
        // after the colon.
        TestWorld.sendToServer(new ItemManagerActionPacket(itemSave(false, false, false)));
        TestWorld.sendToServer(new BlockManagerActionPacket(blockSave(false, false, false, false)));
        output.addAll(TestWorld.run("tick"));
        assertTrue(output.contains("Item inválido no gerenciador: "), output.toString());
        assertTrue(output.contains("Bloco inválido no gerenciador: "), output.toString());

        TestWorld.sendToServer(new RegistryManagerSelectPacket("ITEM", "minecraft:bread"));
        TestWorld.sendToServer(new RegistryManagerSelectPacket("BLOCK", "minecraft:stone"));
        // The first 20 characters are "save", eight tabs and "false\tfa", so the line stops inside
        // the first permission.
        TestWorld.sendToServer(new ItemManagerActionPacket(itemSave(false, false, false).substring(0, 20)));
        // Sixteen values where a block save carries seventeen fields after "save", so it is
        // exactly one short.
        TestWorld.sendToServer(new BlockManagerActionPacket("save" + "\tfalse".repeat(16)));
        // Only the id and one value, where a mob save needs fourteen fields.
        TestWorld.sendToServer(new MobManagerActionPacket("save\tminecraft:zombie\t14"));
        // Two values where a dimension save needs nine.
        TestWorld.sendToServer(new DimensionManagerActionPacket("save\t2\t2"));
        TestWorld.sendToServer(new RegistryManagerSelectPacket("ITEM", "minecraft:nothing"));
        TestWorld.sendToServer(new RegistryManagerSelectPacket("BLOCK", "minecraft:air"));
        TestWorld.sendToServer(new MobManagerActionPacket("select\tminecraft:player"));
        TestWorld.sendToServer(new RegistryManagerSelectPacket("SOUND", "minecraft:stone"));
        output = TestWorld.run("tick");

        // The expected refusals come in the order the payloads were sent. The "[tela" lines from
        // the two valid selects are filtered out first.
        assertEquals(List.of("Dados incompletos do editor de item.", "Dados incompletos do editor de bloco.",
                "Dados incompletos do editor de entidade.", "Dados inválidos no gerenciador de dimensão.",
                "Item global inválido: minecraft:nothing", "Bloco global inválido: minecraft:air", "Entidade inválida.",
                "Tipo de gerenciador inválido."), output.stream().filter(line -> !line.startsWith("[tela")).toList());
        assertEquals(RestrictionStore.ItemPolicy.DEFAULT, RestrictionStore.item(BREAD));
        assertEquals(RestrictionStore.BlockPolicy.DEFAULT, RestrictionStore.block(STONE));
        // A null maxHealth means the zombie has no health set, and 1.0 is the overworld multiplier
        // left in place.
        assertEquals(null, EntityBalanceStore.entity("minecraft:zombie").maxHealth);
        assertEquals(1.0D, EntityBalanceStore.dimension(player.level().dimension().location().toString()).maxHealth);
    }

    /**
     * A second player, not an operator, has no /manager and no editor saves, yet the item and block
     * rules the operator set hold for that player too.
     */
    @Test
    void nonOperatorsCannotEditButAreBoundByTheRules() {
        TestWorld.resetPlayer();
        // The UUID is derived from a fixed string, so it is the same on every run. The finally
        // block logs the visitor out so later tests see only the host.
        ServerPlayer visitor = TestWorld.host().server().getPlayerList().login("Visitante", UUID.nameUUIDFromBytes("manager-visitor".getBytes()));
        try {
            visitor.getInventory().add(Items.BREAD.getDefaultInstance());
            // A result of 0 means the command did not run for the non-operator.
            assertEquals(0, TestWorld.host().server().getCommands().performPrefixedCommand(visitor.createCommandSourceStack(), "/manager item"));
            // Clears the command's reply so that only the five service refusals are counted.
            visitor.receivedMessages().clear();
            // Calling the services directly skips the command tree, so each service has to refuse
            // the non-operator by itself.
            Themod.ITEM_MANAGER_SERVICE.openGlobal(visitor, "minecraft:bread");
            Themod.ITEM_MANAGER_SERVICE.handleAction(visitor, itemSave(false, false, false));
            Themod.BLOCK_MANAGER_SERVICE.handleAction(visitor, blockSave(false, false, false, false));
            Themod.ENTITY_MANAGER_SERVICE.handleMobAction(visitor, "save\tminecraft:zombie\t14" + "\t".repeat(12));
            Themod.ENTITY_MANAGER_SERVICE.handleDimensionAction(visitor, "save" + "\t2".repeat(9));
            assertEquals(List.of(NO_PERMISSION, NO_PERMISSION, NO_PERMISSION, NO_PERMISSION, NO_PERMISSION),
                    visitor.receivedMessages().stream().map(Component::getString).toList());
            assertEquals(RestrictionStore.ItemPolicy.DEFAULT, RestrictionStore.item(BREAD));
            assertEquals(null, EntityBalanceStore.entity("minecraft:zombie").maxHealth);

            TestWorld.sendToServer(new RegistryManagerSelectPacket("ITEM", "minecraft:bread"));
            TestWorld.sendToServer(new ItemManagerActionPacket(itemSave(false, true, true)));
            TestWorld.run("tick");
            // The rule is set by the host, yet the visitor's right-click event is canceled, so
            // item rules apply to every player.
            assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(visitor, InteractionHand.MAIN_HAND)).isCanceled());
        } finally {
            TestWorld.host().server().getPlayerList().remove(visitor);
        }
    }

    /**
     * Item rules follow the held item (attacking with it, placing it), block rules the block:
     * placing it by hand or by /setblock, its drops, and right-clicking it.
     */
    @Test
    void itemAndBlockRulesCoverAttackPlacementDropsAndInteraction() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.sendToServer(new RegistryManagerSelectPacket("ITEM", "minecraft:stone"));
        // Stone as an item: right-click on, attack off, placement off.
        TestWorld.sendToServer(new ItemManagerActionPacket(itemSave(true, false, false)));
        List<String> output = TestWorld.run("/tp 50.5 64 50.5", "give minecraft:stone", "summon minecraft:zombie", "attack", "lookdown 90", "useon");
        assertTrue(output.contains("Este item não pode ser usado para atacar."), output.toString());
        assertTrue(output.contains("Este item não pode ser colocado."), output.toString());

        // Clears the item rule so that the next refusals can only come from the block rule.
        RestrictionStore.setItem(STONE, RestrictionStore.ItemPolicy.DEFAULT);
        TestWorld.sendToServer(new RegistryManagerSelectPacket("BLOCK", "minecraft:stone"));
        // Stone as a block: placement off, breaking on, drops off, interaction on.
        TestWorld.sendToServer(new BlockManagerActionPacket(blockSave(false, true, false, true)));
        output = TestWorld.run("useon", "/setblock 50 64 50 minecraft:stone", "break");
        assertTrue(output.contains("Este bloco não pode ser colocado."), output.toString());
        assertTrue(output.contains("A colocação de minecraft:stone está bloqueada."), output.toString());
        assertSame(Blocks.AIR, player.level().getBlockState(new BlockPos(50, 63, 50)).getBlock());
        // The given stone was never placed, and breaking the ground gave nothing back, so the
        // count stays at 1.
        assertEquals(1, player.getInventory().countItem(Items.STONE)); // broken, but dropped nothing

        // Placement, breaking and drops are back on, and only interaction is off.
        TestWorld.sendToServer(new BlockManagerActionPacket(blockSave(true, true, true, false)));
        assertTrue(TestWorld.run("/tp 52.5 64 50.5", "useon").contains("A interação com este bloco está bloqueada."));
        // Right-clicking is refused before any placement, so the space above the block stays air.
        assertSame(Blocks.AIR, player.level().getBlockState(new BlockPos(52, 64, 50)).getBlock());
    }

    /** The item editor's save line: name and the seven other item fields, then the three permissions. */
    private static String itemSave(boolean rightClick, boolean attack, boolean placement) {
        // For example, itemSave(true, false, true) gives "save", seven empty fields, "false", then
        // "true\tfalse\ttrue", which the restrictions file stores as "true,false,true".
        return "save" + "\t".repeat(8) + "false\t" + rightClick + "\t" + attack + "\t" + placement;
    }

    /** The block editor's save line: eleven block fields, the four permissions, then solid and opaque. */
    private static String blockSave(boolean placement, boolean breaking, boolean drops, boolean interaction) {
        // Only the four permissions reach the file; blockSave(true, true, false, true) is stored
        // as "true,true,false,true".
        return "save" + "\t".repeat(12) + placement + "\t" + breaking + "\t" + drops + "\t" + interaction + "\ttrue\ttrue";
    }

    private static List<LivingEntity> mobs(ServerPlayer player) {
        List<LivingEntity> mobs = new ArrayList<>();
        // Goes over every entity in the player's level and keeps the living ones that are not
        // players.
        for (Entity entity : ((ServerLevel) player.level()).getAllEntities()) {
            if (entity instanceof LivingEntity living && !(entity instanceof Player)) {
                mobs.add(living);
            }
        }
        return mobs;
    }
}
