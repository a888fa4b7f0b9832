// The host's part, standing in for Forge and the game: boots the mod as Forge does, puts one
// player in a world, then reads lines from standard input (see README.md).
package example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.wintercogs.beyonddimensions.api.dimensionnet.DimensionsNet;
import com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the mod from text lines. start() boots it and resets the world, run() applies one line,
 * and contents() and stored() print what a container or network holds in the form the tests
 * compare. All state is static, so every caller shares one player, one chest and one set of
 * registered handlers.
 */
public final class ExampleGame {
    /**
     * Handler methods found by start(), grouped by the bus named on their class's annotation.
     * While this map is empty, start() has not booted the mod yet.
     */
    private static final EnumMap<Mod.EventBusSubscriber.Bus, List<Method>> BUSES = new EnumMap<>(Mod.EventBusSubscriber.Bus.class);
    private static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    /**
     * One registration event is kept for the whole run, so the "key" line can later read back the
     * mappings the mod registered into it.
     */
    private static final RegisterKeyMappingsEvent KEYS = new RegisterKeyMappingsEvent();
    public static ServerPlayer player;
    public static SimpleContainer chest = new SimpleContainer(27);

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input and skips blank lines. Each other line is echoed with "> " and
        // then run trimmed.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                run(line.trim());
            }
        }
    }

    // Boots the mod once, as Forge does, then starts a new world with one player and no networks.
    public static synchronized void start() throws Exception {
        // Scanning and mod construction happen only on the first call. Later calls (one per test)
        // only reset the world below, so handlers, commands and the mod's channel are registered
        // once.
        if (BUSES.isEmpty()) {
            // Two getParent() calls step up from META-INF/mods.toml to the classes root that holds
            // it, and that root is then walked for compiled classes.
            Path classes = Path.of(ExampleGame.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
            List<Class<?>> mods = new ArrayList<>();
            for (Mod.EventBusSubscriber.Bus bus : Mod.EventBusSubscriber.Bus.values()) {
                BUSES.put(bus, new ArrayList<>());
            }
            try (Stream<Path> files = Files.walk(classes)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    // A relative path such as com/example/X.class becomes com.example.X.class. The
                    // substring below then drops the 6-character ".class" suffix.
                    String name = classes.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    // With false, the class is loaded without running its static initializers;
                    // they run on first use.
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, ExampleGame.class.getClassLoader());
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    // A class marked @Mod is collected for construction. Otherwise only classes
                    // subscribed for Dist.CLIENT contribute, and all of their public
                    // @SubscribeEvent methods go to the bus the annotation names. Nested classes
                    // such as ClientHandler$ModBusEvents are found as their own .class files.
                    if (type.isAnnotationPresent(Mod.class)) {
                        mods.add(type);
                    } else if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                        Arrays.stream(type.getMethods()).filter(method -> method.isAnnotationPresent(SubscribeEvent.class)).forEach(BUSES.get(subscriber.bus())::add);
                    }
                }
            }
            // Mods are constructed only after the whole scan. Then the two registration events are
            // posted: key mappings on the MOD bus first, then client commands into COMMANDS on the
            // FORGE bus.
            for (Class<?> mod : mods) {
                mod.getConstructor().newInstance();
            }
            post(Mod.EventBusSubscriber.Bus.MOD, KEYS);
            post(Mod.EventBusSubscriber.Bus.FORGE, new RegisterClientCommandsEvent(COMMANDS));
        }
        // Every start clears all networks, makes a new player and drops any open screen, so each
        // test begins from an empty world.
        DimensionsNet.NETS.clear();
        player = new ServerPlayer();
        Minecraft.m_91087_().f_91074_ = player;
        Minecraft.m_91087_().f_91080_ = null;
    }

    public static void run(String line) throws Exception {
        // Words are split on runs of spaces. A leading "ctrl" sets Screen.controlDown for this
        // line only, because every line assigns it again.
        List<String> words = new ArrayList<>(List.of(line.split(" +")));
        Screen.controlDown = words.get(0).equals("ctrl");
        if (Screen.controlDown) {
            words.remove(0);
        }
        // The screen is read before the switch, so click and key act on whatever screen the last
        // chest line opened, or on null.
        Screen screen = Minecraft.m_91087_().f_91080_;
        switch (words.get(0)) {
            case "net" -> {
                // net <number> item...: opens a network for the player with the parsed number and
                // inserts each parsed stack into its unified storage.
                DimensionsNet net = DimensionsNet.open(player, Long.parseLong(words.get(1)));
                for (String item : words.subList(2, words.size())) {
                    ItemStack stack = parse(item);
                    net.getUnifiedStorage().insert(new ItemStackKey(stack), stack.m_41613_(), false);
                }
            }
            case "chest" -> {
                // chest: replaces the chest with a new 27-slot one and fills slots from 0 in word
                // order. It sets the menu on player.f_36096_ and as the open screen, then posts
                // Init.Post so ClientHandler can add its button.
                chest = new SimpleContainer(27);
                for (int index = 1; index < words.size(); index++) {
                    chest.m_6836_(index - 1, parse(words.get(index)));
                }
                ChestMenu menu = new ChestMenu(player.m_150109_(), chest);
                player.f_36096_ = menu;
                Minecraft.m_91087_().f_91080_ = new ContainerScreen(menu);
                post(Mod.EventBusSubscriber.Bus.FORGE, new ScreenEvent.Init.Post(Minecraft.m_91087_().f_91080_));
            }
            case "click" -> {
                // Presses the first Button on the screen. With no screen or no button, a note is
                // printed instead.
                Button button = screen == null ? null : (Button) screen.m_6702_().stream().filter(Button.class::isInstance).findFirst().orElse(null);
                if (button == null) {
                    System.out.println("(no store button on this screen)");
                } else {
                    button.m_5691_();
                }
            }
            case "key" -> {
                // Posts one KeyPressed.Pre for each registered mapping, with that mapping's key
                // code and scan code 0.
                for (KeyMapping mapping : KEYS.mappings) {
                    post(Mod.EventBusSubscriber.Bus.FORGE, new ScreenEvent.KeyPressed.Pre(screen, mapping.keyCode, 0));
                }
            }
            case "show" -> {
                System.out.println("Chest: " + contents(chest));
                System.out.println("Inventory: " + contents(player.m_150109_()));
                for (DimensionsNet net : DimensionsNet.NETS) {
                    System.out.println("Network " + net.getId() + ": " + stored(net.getId()));
                }
            }
            default -> {
                // Any other line must be a slash command. The slash is cut off before the
                // dispatcher parses the rest, and syntax errors are printed, not thrown.
                if (!line.startsWith("/")) {
                    System.out.println("Unknown line: " + line);
                    return;
                }
                try {
                    COMMANDS.execute(line.substring(1), new CommandSourceStack());
                } catch (CommandSyntaxException exception) {
                    System.out.println(exception.getMessage());
                }
            }
        }
    }

    /**
     * Delivers the event to each handler on the bus whose first parameter type accepts it, in scan
     * order. The handlers are static, hence the null receiver.
     */
    private static void post(Mod.EventBusSubscriber.Bus bus, Object event) throws Exception {
        for (Method handler : BUSES.get(bus)) {
            if (handler.getParameterTypes()[0].isInstance(event)) {
                handler.invoke(null, event);
            }
        }
    }

    // id:count or id:count:tag
    private static ItemStack parse(String item) {
        // The limit of 3 keeps any further colons inside the tag. For example,
        // diamond_sword:1:sharp gives id diamond_sword, count 1 and tag sharp, while stone:64
        // gives a null tag.
        String[] parts = item.split(":", 3);
        return new ItemStack(Item.byId(parts[0]), Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : null);
    }

    // The stacks in a container, or in a network, as id:count[:tag] words.
    public static String contents(Container container) {
        // Walks every slot index, skips stacks for which m_41619_ is true, and joins the rest with
        // spaces.
        return IntStream.range(0, container.m_6643_()).mapToObj(container::m_8020_)
            .filter(stack -> !stack.m_41619_()).map(ItemStack::toString).collect(Collectors.joining(" "));
    }

    public static String stored(int networkId) {
        // Each entry's key is cast to ItemStackKey. The stack from copyStack gets the entry's
        // amount, narrowed to int, before it is printed.
        return DimensionsNet.getNetFromId(networkId).getUnifiedStorage().getStorage().stream().map(entry -> {
            ItemStack stack = ((ItemStackKey) entry.key()).copyStack();
            stack.m_41764_((int) entry.amount());
            return stack.toString();
        }).collect(Collectors.joining(" "));
    }
}
