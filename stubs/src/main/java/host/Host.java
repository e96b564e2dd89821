// The start's host: does what NeoForge and a singleplayer Minecraft client do for the mod (build the mod bus, construct the mod, fire the registration events, run an integrated server with one operator player, and turn player input lines into game actions).
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * A single Host, made on first use, starts the whole game in a fixed order and then drives it one
 * input line at a time. The constructor loads vanilla classes and the mods, posts every
 * registration event to the mod bus, builds the server levels, registers commands on the game bus
 * and joins the player. Each call to run turns one line into a key, mouse, item, entity or command
 * action, advances the game by ticks and returns what changed through newOutput. The player field
 * is replaced on join and respawn. The printedMessages and lastScreen fields remember what
 * newOutput has already reported, so they are reset whenever a new player object takes over.
 */
public final class Host {
    public static final String PLAYER_NAME = "Dev";
    /**
     * Derived only from the name, so every run gets the same id; both the operator grant and
     * createPlayer use it.
     */
    public static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
    /**
     * Set by the first call to get() and kept for the rest of the process.
     */
    private static Host instance;

    /**
     * Built with IModBusEvent as its marker type; the mod's constructor receives this same bus, so
     * its listeners hear every event posted below.
     */
    private final IEventBus modBus;
    private final MinecraftServer server;
    private final Minecraft client = Minecraft.getInstance();
    /**
     * Replaced by join and respawn, so read this field again after any tick instead of keeping an
     * old reference.
     */
    private ServerPlayer player;
    /**
     * The number of entries in the current player's receivedMessages that newOutput has already
     * returned; it goes back to 0 whenever the player object changes.
     */
    private int printedMessages;
    /**
     * The screen seen by the last newOutput call; it starts null, so the first screen that opens
     * is reported.
     */
    private Screen lastScreen;

    private Host() {
        // 1. The loader: physical client, vanilla content, the other installed mods, the mod bus
        // and the mod's constructor.
        FMLEnvironment.dist = Dist.CLIENT;
        // Runs before any mod code, so vanilla constants exist when the mods read them.
        bootstrapVanilla();
        IronsSpellbooks.load();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        // Must come before the events below, which reach only the listeners this constructor has
        // registered on modBus.
        new com.TalteVio.themod.Themod(modBus, new ModContainer("themod", modBus));

        // 2. The mod-bus registration events, registries first.
        fireRegistry(Registries.BLOCK);
        // Blocks, then items, then entity types, so a later registration can look up an earlier
        // one.
        fireRegistry(Registries.ITEM);
        fireRegistry(Registries.ENTITY_TYPE);
        fireRegistry(Registries.SOUND_EVENT);
        fireRegistry(Registries.CREATIVE_MODE_TAB);
        fireRegistry(Registries.ATTRIBUTE);
        fireRegistry(Registries.MOB_EFFECT);
        // Posted only after every registry event, so handlers such as attribute creation find
        // entity types and attributes already registered.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterDimensionSpecialEffectsEvent());

        // 3. The integrated server: the overworld, every dimension a data pack declares, and the
        // commands.
        server = new MinecraftServer();
        server.createLevel(Level.OVERWORLD, 64);
        // One level per declared dimension, created in the sorted order that declaredDimensions
        // returns.
        for (ResourceLocation dimension : declaredDimensions()) {
            server.createLevel(ResourceKey.create(Registries.DIMENSION, dimension), -1);
        }
        // Commands go to the game bus, not the mod bus, and are posted once the levels exist and
        // before the player joins.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // Level 4 is the highest operator level, so permission-gated commands pass for the player.
        server.getPlayerList().op(PLAYER_UUID, 4);
        join();
    }

    /**
     * Synchronized so that concurrent first calls construct only one Host; the first call does the
     * whole start-up, and later calls return the same instance.
     */
    public static synchronized Host get() {
        if (instance == null) {
            instance = new Host();
        }
        return instance;
    }

    public MinecraftServer server() {
        return server;
    }

    public Minecraft client() {
        return client;
    }

    public ServerPlayer player() {
        return player;
    }

    /**
     * Class.forName with initialize set to true runs each class's static initializer. A missing
     * class stops start-up with an IllegalStateException.
     */
    private static void bootstrapVanilla() {
        for (Class<?> type : List.of(net.minecraft.world.level.block.Blocks.class, net.minecraft.world.item.Items.class,
                EntityType.class, net.minecraft.world.entity.ai.attributes.Attributes.class, net.minecraft.world.effect.MobEffects.class,
                net.minecraft.sounds.SoundEvents.class)) {
            try {
                Class.forName(type.getName(), true, Host.class.getClassLoader());
            } catch (ClassNotFoundException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    private void fireRegistry(ResourceKey<? extends Registry<?>> key) {
        // Pairs the key with the built-in registry of the same key; each key is posted once.
        modBus.post(new RegisterEvent(key, BuiltInRegistries.byKey(key)));
    }

    /** The ids of data/<namespace>/dimension/<name>.json files on the class path. */
    private static List<ResourceLocation> declaredDimensions() {
        List<ResourceLocation> dimensions = new ArrayList<>();
        try {
            Enumeration<URL> roots = Host.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only directories are walked, because Path.of cannot open a jar URL without a
                // file system for it, so dimensions inside jars are not found.
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                // Closing the walk releases its directory handles.
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                    // The walk goes deep, so any .json file whose folder is named dimension
                    // counts. For example, data/ns/dimension/void.json becomes ns:void, because
                    // the namespace is the folder above dimension.
                    files.filter(path -> path.getParent() != null && path.getParent().getFileName().toString().equals("dimension")
                                    && path.toString().endsWith(".json"))
                            .forEach(path -> {
                                String namespace = path.getParent().getParent().getFileName().toString();
                                String name = path.getFileName().toString().replace(".json", "");
                                dimensions.add(ResourceLocation.fromNamespaceAndPath(namespace, name));
                            });
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Unreadable data packs", exception);
        }
        // Sorting by the full id gives the same order whatever order the class-path roots come in;
        // an id found under two roots is added twice.
        dimensions.sort(Comparator.comparing(ResourceLocation::toString));
        return dimensions;
    }

    /** The client joins: its player, level and connection exist before the login event runs. */
    private void join() {
        // Order matters: the server player first, then the client side built around it, then
        // placeNewPlayer, so login handlers find the client ready.
        player = server.getPlayerList().createPlayer(PLAYER_NAME, PLAYER_UUID);
        ServerPlayer joining = player;
        // This supplier reads the player field on every call, so after a respawn the client level
        // follows the new player's level.
        client.level = new ClientLevel(() -> player.serverLevel());
        client.player = new LocalPlayer(client.level, joining);
        client.setConnection(new ClientPacketListener(new Connection(joining)));
        server.getPlayerList().placeNewPlayer(joining);
        // One tick so that the effects of joining exist before the first input line.
        tick(1);
    }

    /** One game tick: movement input, the server, then the client (its tick and one frame). */
    public void tick(int ticks) {
        // A count of 0 or less runs nothing. Within a tick, movement is set before the server tick
        // so that the tick moves the player, and death is checked right after it. The client
        // player is then copied from the possibly new server player before the client tick and
        // frame.
        for (int i = 0; i < ticks; i++) {
            applyMovementKeys();
            server.tickServer();
            // isRemoved keeps a player that has already been dealt with from being respawned
            // twice.
            if (player.isDeadOrDying() && !player.isRemoved()) {
                respawn();
            }
            client.player.syncFrom(player);
            client.tick();
            client.render(0, 0);
        }
    }

    /** W, A, S and D move the player along its facing; the sprint key sprints while moving forward. */
    private void applyMovementKeys() {
        // Each of forward and strafe is -1, 0 or 1; holding W and S together gives 0.
        double forward = (client.options.keyUp.isDown() ? 1 : 0) - (client.options.keyDown.isDown() ? 1 : 0);
        double strafe = (client.options.keyLeft.isDown() ? 1 : 0) - (client.options.keyRight.isDown() ? 1 : 0);
        boolean sprinting = forward > 0 && client.options.keySprint.isDown();
        // Set before the early return, so letting go of the keys or opening a screen ends
        // sprinting.
        player.setSprinting(sprinting);
        if (forward == 0 && strafe == 0 || client.screen != null) {
            return;
        }
        double speed = sprinting ? 0.28D : 0.216D;
        double yaw = Math.toRadians(player.getYRot());
        // Worked through: at yaw 0, W alone gives (0, 1), which moves toward +z; at yaw 90 it
        // gives about (-1, 0). W with A at yaw 0 gives (1, 1), and normalizing makes it 0.216
        // long, so moving diagonally is no faster.
        double dx = -Math.sin(yaw) * forward + Math.cos(yaw) * strafe;
        double dz = Math.cos(yaw) * forward + Math.sin(yaw) * strafe;
        Vec3 move = new Vec3(dx, 0.0D, dz).normalize().scale(speed);
        // Only horizontal speed is replaced; vertical speed is kept, so falling and jumping go on.
        player.setDeltaMovement(move.x, player.getDeltaMovement().y, move.z);
    }

    private void respawn() {
        // Respawning yields a new player object, so the connection and the LocalPlayer are rebuilt
        // around it, and the message count restarts for its list.
        player = server.getPlayerList().respawn(player, false);
        ServerPlayer respawned = player;
        client.setConnection(new ClientPacketListener(new Connection(respawned)));
        client.player = new LocalPlayer(client.level, respawned);
        printedMessages = 0;
    }

    /** Logs out and back in, as quitting to the title screen and rejoining does. */
    public void relog() {
        // The screen is closed first, so newOutput reports it closing. join then builds a fresh
        // player with the same UUID.
        client.setScreen(null);
        server.getPlayerList().remove(player);
        printedMessages = 0;
        join();
    }

    /** The window is resized: the open screen is rebuilt (its init runs again) at the window's size. */
    private void resize() {
        // Nothing happens without a screen; the window size itself stays unchanged.
        if (client.screen != null) {
            client.screen.init(client, client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight());
        }
    }

    /**
     * Runs one input line as the player and returns what the player then sees: chat, sounds
     * around it and the screen that opened.
     */
    public List<String> run(String line) {
        List<String> output = new ArrayList<>();
        String trimmed = line.trim();
        if (trimmed.isEmpty()) {
            return output;
        }
        // Words are split on single spaces, so a double space gives an empty word. For example,
        // "give  x" reads its id as "".
        String[] words = trimmed.split(" ");
        // Every line ends with one tick unless changed: hold sets 0 because pressKey already
        // ticked, and "tick N" sets N ticks in total.
        int ticks = 1;
        boolean inside = true;
        try {
            switch (words[0]) {
                case "key" -> pressKey(words[1], 1);
                case "hold" -> {
                    pressKey(words[1], Integer.parseInt(words[2]));
                    ticks = 0;
                }
                case "press" -> setKey(words[1], true);
                case "release" -> setKey(words[1], false);
                // The rest of the line after "click " is kept whole, so labels with spaces match.
                case "click" -> inside = click(trimmed.substring(6));
                case "scroll" -> inside = scroll(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                case "type" -> type(trimmed.substring(5));
                case "use" -> useItem();
                case "useon" -> useOnBlock();
                case "break" -> breakBlock();
                // Both interact and attack pick the nearest live entity within six blocks.
                case "interact" -> nearestOther(Entity.class).ifPresentOrElse(target -> player.interactOn(target, InteractionHand.MAIN_HAND),
                        () -> output.add("(nada por perto)"));
                case "attack" -> nearestOther(LivingEntity.class).ifPresentOrElse(player::attack, () -> output.add("(nada por perto)"));
                case "give" -> give(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                case "summon" -> summon(words[1]);
                case "look" -> player.setYRot(Float.parseFloat(words[1]));
                case "lookdown" -> player.setXRot(Float.parseFloat(words[1]));
                case "tick" -> ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                case "relog" -> relog();
                case "resize" -> resize();
                case "screen" -> output.addAll(describeScreen());
                default -> {
                    // A line starting with a slash is passed whole to the dispatcher with the
                    // player's command source; any other line is chat.
                    if (trimmed.startsWith("/")) {
                        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), trimmed);
                    } else {
                        chat(trimmed);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
            output.add("(entrada inválida: " + trimmed + ")");
        }
        if (!inside) {
            output.add("(fora da janela: " + trimmed + ")");
        }
        // Ticking before newOutput makes the line's effects show up. Notes added directly come
        // first in the list.
        tick(ticks);
        output.addAll(newOutput());
        return output;
    }

    private void chat(String text) {
        Component message = Component.literal("<" + player.getDisplayName().getString() + "> " + text);
        // A handler may cancel the message or replace it, so the message is read back from the
        // event before it is sent to each online player.
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text, message));
        if (!event.isCanceled()) {
            for (ServerPlayer online : server.getPlayerList().getPlayers()) {
                online.sendSystemMessage(event.getMessage());
            }
        }
    }

    /** With a screen open the key goes to the screen; otherwise it presses every key mapping bound to it. */
    private void pressKey(String name, int holdTicks) {
        // With a screen open, the key only reaches keyPressed and no tick runs here. So "hold"
        // with a screen open ticks not at all.
        if (client.screen != null) {
            client.screen.keyPressed(keyCode(name), 0, 0);
            return;
        }
        if (name.length() == 1 && name.charAt(0) >= '1' && name.charAt(0) <= '9') {
            // The number keys pick the hotbar slot held in the main hand.
            player.getInventory().selected = name.charAt(0) - '1';
            player.equipSelected(player.getInventory().getSelected());
        }
        setKey(name, true);
        // "key w" holds W for one tick, and run then ticks once more with it released. "hold w 20"
        // holds it for 20 ticks with no extra tick.
        tick(holdTicks);
        setKey(name, false);
    }

    /** Holds or lets go of a key: every key mapping bound to it, the mod's and the movement keys. */
    private void setKey(String name, boolean down) {
        int code = keyCode(name);
        // The list is rebuilt on each call from the mod's registered mappings plus the four
        // movement keys and sprint. Every mapping on that code changes, so two mappings bound to
        // one key both change.
        List<KeyMapping> mappings = new ArrayList<>(RegisterKeyMappingsEvent.registered());
        mappings.addAll(List.of(client.options.keyUp, client.options.keyDown, client.options.keyLeft, client.options.keyRight, client.options.keySprint));
        mappings.stream().filter(mapping -> mapping.getKeyCode() == code).forEach(mapping -> mapping.setDown(down));
    }

    /** GLFW key codes: a letter or digit is its own character code; the rest by name. */
    private static int keyCode(String name) {
        String upper = name.toUpperCase();
        // An upper-case letter or digit equals its GLFW code: "w" gives 'W', which is 87, and "1"
        // gives 49.
        if (upper.length() == 1 && (Character.isLetterOrDigit(upper.charAt(0)) || upper.charAt(0) == ' ')) {
            return upper.charAt(0);
        }
        return switch (upper) {
            case "ESC", "ESCAPE" -> 256;
            case "ENTER" -> 257;
            case "TAB" -> 258;
            case "BACKSPACE" -> 259;
            case "SPACE" -> 32;
            // SHIFT and CTRL are the left-hand keys in GLFW.
            case "SHIFT" -> 340;
            case "CTRL" -> 341;
            // Thrown as NumberFormatException so that run reports it as invalid input.
            default -> throw new NumberFormatException("unknown key " + name);
        };
    }

    /** Clicks the widget with that label, or the point "x y" of the screen; false when that point is outside the window. */
    private boolean click(String label) {
        Screen screen = client.screen;
        if (screen == null) {
            // Without a screen nothing is clicked, and the line is not counted as outside the
            // window.
            return true;
        }
        String[] point = label.split(" ");
        // Two integers are always read as a point, so a widget whose label looks like "10 20"
        // cannot be clicked by its label.
        if (point.length == 2 && point[0].matches("-?\\d+") && point[1].matches("-?\\d+")) {
            return clickAt(screen, Integer.parseInt(point[0]), Integer.parseInt(point[1]));
        }
        for (GuiEventListener child : screen.children()) {
            // The first visible widget whose text matches exactly wins, in children order.
            if (child instanceof AbstractWidget widget && widget.visible && widget.getMessage().getString().equals(label)) {
                // The center is clicked: a widget at x 100 that is 50 wide is clicked at x 125.0.
                return clickAt(screen, widget.getX() + widget.getWidth() / 2.0D, widget.getY() + widget.getHeight() / 2.0D);
            }
        }
        throw new NumberFormatException("no widget " + label);
    }

    /** A player's pointer only reaches points inside the window, so a point outside it clicks nothing. */
    private boolean clickAt(Screen screen, double x, double y) {
        if (!insideWindow(x, y)) {
            return false;
        }
        // Button 0 is the left button.
        screen.mouseClicked(x, y, 0);
        return true;
    }

    private boolean insideWindow(double x, double y) {
        // The range is half-open: with a scaled width of 320, x 319 is inside and x 320 is
        // outside.
        return x >= 0 && y >= 0 && x < client.getWindow().getGuiScaledWidth() && y < client.getWindow().getGuiScaledHeight();
    }

    /**
     * Turns the mouse wheel that many notches at the point "x y" of the screen: negative scrolls
     * down; false, with nothing turned, when the point is outside the window.
     */
    private boolean scroll(int x, int y, int notches) {
        if (!insideWindow(x, y)) {
            return false;
        }
        // One call per notch, each with the sign of notches: -3 gives three calls of -1.0, and 0
        // gives none but still counts as inside. The loop stops if a scroll closes the screen.
        for (int i = 0; i < Math.abs(notches) && client.screen != null; i++) {
            client.screen.mouseScrolled(x, y, 0.0D, Math.signum(notches));
        }
        return true;
    }

    /** Types into the focused edit box, or clicks the first one first. */
    private void type(String text) {
        Screen screen = client.screen;
        if (screen == null) {
            return;
        }
        if (!(screen.getFocused() instanceof EditBox)) {
            // Only a visible edit box can take focus. If there is none, the characters still go to
            // the screen.
            screen.children().stream().filter(child -> child instanceof EditBox box && box.visible).findFirst()
                    .ifPresent(screen::setFocused);
        }
        for (char character : text.toCharArray()) {
            screen.charTyped(character, 0);
        }
    }

    /** A right-click with the held item: the event first, then the item's own use. */
    private void useItem() {
        // A cancelled event means the item's own use never runs.
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled()) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        InteractionResultHolder<ItemStack> result = held.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        // Compared by identity: a stack changed in place stays in the hand, and only a different
        // stack object replaces it.
        if (result.getObject() != held) {
            player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
        }
    }

    private BlockHitResult lookedAtBlock() {
        // Reach is five blocks, with no partial tick and without fluids; a miss gives null.
        HitResult hit = player.pick(5.0D, 0.0F, false);
        return hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK ? block : null;
    }

    /** A right-click on the block looked at: the event first, then the held item used on it. */
    private void useOnBlock() {
        BlockHitResult hit = lookedAtBlock();
        if (hit == null) {
            return;
        }
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, hit.getBlockPos(), Direction.UP));
        if (!event.isCanceled()) {
            player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit.getBlockPos(), Direction.UP));
        }
    }

    /** Breaks the block looked at: the break event, then the drops event for what it would drop. */
    private void breakBlock() {
        BlockHitResult hit = lookedAtBlock();
        if (hit == null) {
            return;
        }
        BlockPos pos = hit.getBlockPos();
        BlockState state = player.level().getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.level(), pos, state, player)).isCanceled()) {
            return;
        }
        // The block is gone before the drops event. The one drop offered is a stack of the block's
        // own item, centered on the block horizontally.
        player.level().removeBlock(pos, false);
        List<net.minecraft.world.entity.item.ItemEntity> drops = new ArrayList<>();
        drops.add(new net.minecraft.world.entity.item.ItemEntity(player.level(), pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D,
                new ItemStack(state.getBlock().asItem())));
        if (!NeoForge.EVENT_BUS.post(new BlockDropsEvent(player.level(), pos, state, drops, player)).isCanceled()) {
            // The drops are never spawned in the world; stacks left non-empty go straight into the
            // inventory. An air item gives an empty stack, which is skipped.
            drops.stream().filter(item -> !item.getItem().isEmpty()).forEach(item -> player.getInventory().add(item.getItem()));
        }
    }

    private <T extends Entity> java.util.Optional<T> nearestOther(Class<T> type) {
        // The box grows by six blocks in every direction around the player; the player itself and
        // dead entities are left out. The nearest is chosen by squared distance.
        return player.level().getEntitiesOfClass(type, player.getBoundingBox().inflate(6.0D),
                        entity -> entity != player && entity.isAlive())
                .stream().min(Comparator.comparingDouble(player::distanceToSqr));
    }

    private void give(String id, int count) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        // The item is null for a malformed id or when the registry lookup gives null.
        Item item = location == null ? null : BuiltInRegistries.ITEM.get(location);
        if (item == null) {
            player.sendSystemMessage(Component.literal("Unknown item '" + id + "'"));
            return;
        }
        ItemStack stack = new ItemStack(item, count);
        // The name is read before add, since adding to an inventory can shrink the stack to empty.
        // The message reports the count asked for, not the count that fit.
        Component name = stack.getHoverName();
        player.getInventory().add(stack);
        player.sendSystemMessage(Component.literal("Gave " + count + " [" + name.getString() + "] to " + player.getScoreboardName()));
    }

    /** The entity appears two blocks in front of the player, where the player looks. */
    private void summon(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        EntityType<?> type = location == null ? null : BuiltInRegistries.ENTITY_TYPE.get(location);
        Entity entity = type == null ? null : type.create(player.level());
        if (entity == null) {
            player.sendSystemMessage(Component.literal("Unable to summon entity '" + id + "'"));
            return;
        }
        // Pitch 0 keeps the offset flat. At yaw 0 the entity lands two blocks toward +z, at the
        // player's height.
        Vec3 facing = Vec3.directionFromRotation(0.0F, player.getYRot()).scale(2.0D);
        // Adding 180 to the yaw turns the entity to face the player.
        entity.moveTo(player.getX() + facing.x, player.getY(), player.getZ() + facing.z, player.getYRot() + 180.0F, 0.0F);
        entity.setOnGround(true);
        player.level().addFreshEntity(entity);
        player.sendSystemMessage(Component.literal("Summoned new " + entity.getName().getString()));
    }

    /** The open screen's title, its widgets, and every string it drew in one frame. */
    public List<String> describeScreen() {
        List<String> lines = new ArrayList<>();
        Screen screen = client.screen;
        // Without a screen, one frame is rendered so that the HUD strings can be listed.
        if (screen == null) {
            lines.add("[sem tela]");
            GuiGraphics hud = client.render(0, 0);
            hud.drawnStrings().forEach(text -> lines.add("  hud: " + text));
            return lines;
        }
        lines.add("[tela] " + screen.getTitle().getString());
        for (GuiEventListener child : screen.children()) {
            // Edit boxes are listed even when hidden; other widgets are listed only when visible.
            if (child instanceof EditBox box) {
                lines.add("  campo: [" + box.getValue() + "]" + (box.active ? "" : " (bloqueado)"));
            } else if (child instanceof AbstractWidget widget && widget.visible) {
                lines.add("  botão: " + widget.getMessage().getString() + (widget.active ? "" : " (inativo)"));
            }
        }
        // This render runs outside tick, so it draws one more frame.
        GuiGraphics graphics = client.render(0, 0);
        graphics.drawnStrings().forEach(text -> lines.add("  texto: " + text));
        return lines;
    }

    /** Chat the player got, sounds played near it, and a screen change, since the last call. */
    public List<String> newOutput() {
        List<String> output = new ArrayList<>();
        // A screen change is found by identity, so reopening the same object does not count as a
        // change.
        if (client.screen != lastScreen) {
            output.add(client.screen == null ? "[tela fechada]" : "[tela] " + client.screen.getTitle().getString());
            lastScreen = client.screen;
        }
        List<Component> messages = player.receivedMessages();
        for (int i = printedMessages; i < messages.size(); i++) {
            output.add(messages.get(i).getString());
        }
        printedMessages = messages.size();
        List<Level.PlayedSound> sounds = new ArrayList<>();
        // Sounds are taken and cleared from every level, so sounds too far away to report are
        // dropped for good.
        for (ServerLevel level : server.getAllLevels()) {
            sounds.addAll(level.playedSounds());
            level.playedSounds().clear();
        }
        for (Level.PlayedSound sound : sounds) {
            // The radius is 16 blocks: a sound 20 blocks away gives 400, which is not below 256,
            // so it is left out.
            if (player.distanceToSqr(sound.x(), sound.y(), sound.z()) < 16.0D * 16.0D) {
                output.add("(som: " + sound.sound().getLocation() + ")");
            }
        }
        return output;
    }

    /** Reads the given resource JSON from the class path, for checks of shipped data. */
    public static JsonObject readJson(String path) throws IOException {
        try (InputStream input = Host.class.getClassLoader().getResourceAsStream(path)) {
            if (input == null) {
                throw new IOException("Missing resource " + path);
            }
            return JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
