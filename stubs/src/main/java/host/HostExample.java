// Host example (stand-in server): loads one plugin, enables it and turns typed command lines into world changes and events.
package host;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public final class HostExample {
    private static final Vector ZERO = new Vector(0, 0, 0);
    private final HostServer server;
    private final HostWorld world;
    private final Map<String, HostPlayer> players = new HashMap<>();
    private JavaPlugin plugin;
    private File pluginsDir;
    private Path tempDir;

    /** A line the host cannot read. */
    private static final class Bad extends RuntimeException {
        Bad(String what) { super(what, null, false, false); }
    }

    /** Everything printed goes to out and is kept (see output()). The calling thread becomes the main thread. */
    public HostExample(PrintStream out) {
        server = new HostServer(out);
        world = new HostWorld(server);
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs.jar PLUGIN.jar < commands");
            System.exit(2);
        }
        File jar = new File(args[0]);
        if (!jar.isFile()) {
            System.err.println("error: no plugin jar at " + jar);
            System.exit(1);
        }
        HostExample host = new HostExample(System.out);
        host.pluginsDir = new File("plugins");
        try {
            host.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, HostExample.class.getClassLoader()));
        } catch (RuntimeException e) {
            host.server.error(e.getMessage());
            System.exit(1);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.run(line);
        host.stop();
        System.exit(0);
    }

    /** Reads plugin.yml (name, main, version) from the loader, makes the plugin and enables it. */
    public void load(ClassLoader loader) {
        if (plugin != null) throw new IllegalStateException("a plugin is already loaded");
        Map<?, ?> desc;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("no plugin.yml");
            if (!(new Yaml().load(in) instanceof Map<?, ?> m) || m.get("name") == null || m.get("main") == null)
                throw new IllegalStateException("plugin.yml needs name and main");
            desc = m;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read plugin.yml: " + e, e);
        }
        String name = String.valueOf(desc.get("name"));
        JavaPlugin p;
        try {
            p = Class.forName(String.valueOf(desc.get("main")), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            if (pluginsDir == null) pluginsDir = (tempDir = Files.createTempDirectory("host-plugins")).toFile();
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + name + ": " + HostServer.describe(e), e);
        }
        p.init(name, server, new File(pluginsDir, name), server.logger(name));
        plugin = p;
        try {
            p.setEnabled(true);
        } catch (RuntimeException e) {
            throw new IllegalStateException("cannot enable " + name + ": " + HostServer.describe(e), e);
        }
        server.print("Enabled " + name + " v" + desc.get("version"));
    }

    /** Disables the plugin (onDisable) and drops its packet listeners. */
    public void stop() {
        if (plugin == null) return;
        try {
            plugin.setEnabled(false);
        } catch (RuntimeException e) {
            server.error("cannot disable " + plugin.getName() + ": " + HostServer.describe(e));
        }
        ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
        server.print("Disabled " + plugin.getName());
        plugin = null;
        if (tempDir != null) {
            try (Stream<Path> files = Files.walk(tempDir)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException ignored) {
                // a temp folder left behind does no harm
            }
        }
    }

    /** Every line printed so far. */
    public List<String> output() { return server.lines(); }

    /** One command, then one tick of the scheduler. Never throws: a bad line prints one "error: " line. */
    public void run(String line) {
        try {
            String[] a = line.trim().split("\\s+");
            if (!a[0].isEmpty() && !a[0].startsWith("#")) command(a);
        } catch (Bad e) {
            server.error(e.getMessage());
        } catch (Throwable t) {
            server.error(HostServer.describe(t));
        } finally {
            server.tick();
        }
    }

    private void command(String[] a) {
        String cmd = a[0].toLowerCase(Locale.ROOT);
        switch (cmd) {
            case "block" -> {
                arity(a, 5, 5, "block X Y Z MATERIAL");
                world.setType(floor(a[1]), floor(a[2]), floor(a[3]), material(a[4]));
            }
            case "join" -> {
                arity(a, 5, 5, "join NAME X Y Z");
                if (players.containsKey(a[1])) throw new Bad(a[1] + " is already online");
                HostPlayer p = new HostPlayer(world, a[1], new Location(world, num(a[2]), num(a[3]), num(a[4]), 0, 0));
                players.put(a[1], p);
                server.online.add(p);
                server.callEvent(new PlayerJoinEvent(p));
            }
            case "move" -> {
                arity(a, 5, 6, "move NAME X Y Z [PITCH]");
                HostPlayer p = player(a[1]);
                Location from = p.getLocation();
                float pitch = a.length > 5 ? (float) num(a[5]) : from.getPitch();
                PlayerMoveEvent e = new PlayerMoveEvent(p, from, new Location(world, num(a[2]), num(a[3]), num(a[4]), from.getYaw(), pitch));
                server.callEvent(e);
                // A cancelled move still goes ahead here, to whatever getTo returns, whereas
                // Bukkit sends the player back to the from location.
                Location to = e.getTo();
                p.loc = to.clone();
                p.velocity = new Vector(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
                if (p.vehicle != null) {
                    p.vehicle.loc = to.clone();
                    p.vehicle.velocity = p.velocity.clone();
                }
            }
            case "set" -> {
                arity(a, 4, 4, "set NAME sneaking|sprinting|flying|gliding|swimming true|false");
                HostPlayer p = player(a[1]);
                boolean v = bool(a[3]);
                switch (a[2].toLowerCase(Locale.ROOT)) {
                    case "sneaking" -> p.sneaking = v;
                    case "sprinting" -> p.sprinting = v;
                    case "gliding" -> p.gliding = v;
                    case "swimming" -> p.swimming = v;
                    case "flying" -> {
                        if (v != p.flying) server.callEvent(new PlayerToggleFlightEvent(p, v));
                        // The new flying state is kept even if a listener cancelled the toggle,
                        // unlike Bukkit, where a cancelled PlayerToggleFlightEvent leaves flight
                        // as it was.
                        p.flying = v;
                    }
                    default -> throw new Bad("unknown state: " + a[2]);
                }
            }
            case "velocity" -> {
                arity(a, 5, 5, "velocity NAME VX VY VZ");
                HostPlayer p = player(a[1]);
                PlayerVelocityEvent e = new PlayerVelocityEvent(p, new Vector(num(a[2]), num(a[3]), num(a[4])));
                server.callEvent(e);
                Vector v = e.getVelocity();
                // Cancelling the PlayerVelocityEvent stops nothing here: the velocity is stored
                // and the packet still goes to the listeners, while Bukkit applies no velocity for
                // a cancelled event.
                p.velocity = v.clone();
                ProtocolManager pm = ProtocolLibrary.getProtocolManager();
                PacketContainer packet = pm.createPacket(PacketType.Play.Server.ENTITY_VELOCITY);
                // Unlike the vanilla velocity packet, which clamps each axis to 3.9 blocks per
                // tick before scaling, no clamp is applied here: VX 5.0 gives 40000, and the cast
                // cuts fractions toward zero, so VY -0.00019 gives 0.
                packet.getIntegers().write(0, p.getEntityId()).write(1, (int) (v.getX() * 8000))
                        .write(2, (int) (v.getY() * 8000)).write(3, (int) (v.getZ() * 8000));
                pm.sendServerPacket(p, packet);
            }
            case "teleport" -> {
                arity(a, 5, 5, "teleport NAME X Y Z");
                HostPlayer p = player(a[1]);
                Location l = p.getLocation();
                p.teleport(new Location(world, num(a[2]), num(a[3]), num(a[4]), l.getYaw(), l.getPitch()));
            }
            case "boat" -> {
                arity(a, 2, 2, "boat NAME");
                HostPlayer p = player(a[1]);
                HostEntity.Boat boat = new HostEntity.Boat(world, p.getLocation());
                server.callEvent(new EntitySpawnEvent(boat));
                server.callEvent(new VehicleEnterEvent(boat, p));
                // The player boards even if the spawn or the enter event was cancelled, whereas in
                // Bukkit a cancelled VehicleEnterEvent keeps the rider out.
                boat.addPassenger(p);
            }
            case "leave" -> {
                arity(a, 2, 2, "leave NAME");
                HostPlayer p = player(a[1]);
                if (!(p.vehicle instanceof Vehicle v)) throw new Bad(p.getName() + " is not in a vehicle");
                server.callEvent(new VehicleExitEvent(v, p));
                // The player gets off even if the VehicleExitEvent was cancelled, unlike Bukkit,
                // where cancelling keeps the rider seated.
                p.leaveVehicle();
            }
            case "effect" -> {
                arity(a, 4, 4, "effect NAME TYPE AMPLIFIER");
                HostPlayer p = player(a[1]);
                PotionEffectType type = PotionEffectType.getByName(a[2]);
                if (type == null) throw new Bad("unknown effect: " + a[2]);
                p.addPotionEffect(new PotionEffect(type, integer(a[3])));
            }
            case "equip" -> {
                String usage = "equip NAME head|chest|legs|feet|hand|offhand MATERIAL [ENCHANTMENT LEVEL]";
                arity(a, 4, 6, usage);
                if (a.length == 5) arity(a, 0, 0, usage);
                HostPlayer p = player(a[1]);
                ItemStack item = new ItemStack(material(a[3]));
                if (a.length == 6) {
                    Enchantment en = Enchantment.getByName(a[4]);
                    if (en == null) throw new Bad("unknown enchantment: " + a[4]);
                    item.addUnsafeEnchantment(en, integer(a[5]));
                }
                HostPlayer.Inventory inv = p.inventory;
                switch (a[2].toLowerCase(Locale.ROOT)) {
                    case "head" -> inv.setHelmet(item);
                    case "chest" -> inv.setChestplate(item);
                    case "legs" -> inv.setLeggings(item);
                    case "feet" -> inv.setBoots(item);
                    case "hand" -> inv.setItemInMainHand(item);
                    case "offhand" -> inv.setItemInOffHand(item);
                    default -> throw new Bad("unknown slot: " + a[2]);
                }
            }
            case "firework" -> {
                arity(a, 3, 3, "firework NAME POWER");
                HostPlayer p = player(a[1]);
                server.callEvent(new EntitySpawnEvent(new HostEntity.Firework(world, p.getLocation(), integer(a[2]))));
            }
            case "riptide" -> {
                arity(a, 2, 2, "riptide NAME");
                HostPlayer p = player(a[1]);
                server.callEvent(new PlayerRiptideEvent(p));
            }
            case "respawn" -> {
                arity(a, 2, 2, "respawn NAME");
                HostPlayer p = player(a[1]);
                server.callEvent(new PlayerRespawnEvent(p));
                // Only the velocity is reset; the player keeps its location, whereas Bukkit moves
                // it to the respawn location of the event.
                p.velocity = ZERO.clone();
            }
            case "gamemode" -> {
                arity(a, 3, 3, "gamemode NAME MODE");
                HostPlayer p = player(a[1]);
                try {
                    // No PlayerGameModeChangeEvent is fired and the flying state stays as it was,
                    // unlike Bukkit, where leaving creative also stops flight.
                    p.setGameMode(GameMode.valueOf(a[2].toUpperCase(Locale.ROOT)));
                } catch (IllegalArgumentException e) {
                    throw new Bad("unknown game mode: " + a[2]);
                }
            }
            case "quit" -> {
                arity(a, 2, 2, "quit NAME");
                HostPlayer p = player(a[1]);
                server.callEvent(new PlayerQuitEvent(p));
                p.leaveVehicle();
                for (var passenger : p.getPassengers()) p.removePassenger(passenger);
                p.online = false;
                players.remove(p.getName());
                server.online.remove(p);
                world.entities.remove(p);
            }
            default -> throw new Bad("unknown command: " + a[0]);
        }
    }

    private static void arity(String[] a, int min, int max, String usage) {
        if (a.length < min || a.length > max) throw new Bad("usage: " + usage);
    }

    private HostPlayer player(String name) {
        HostPlayer p = players.get(name);
        if (p == null) throw new Bad("unknown player: " + name);
        return p;
    }

    private static Material material(String s) {
        try {
            return Material.valueOf(s.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Bad("unknown material: " + s);
        }
    }

    private static double num(String s) {
        try {
            double d = Double.parseDouble(s);
            if (Double.isFinite(d)) return d;
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new Bad("not a number: " + s);
    }

    private static int floor(String s) { return (int) Math.floor(num(s)); }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Bad("not an integer: " + s);
        }
    }

    private static boolean bool(String s) {
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) return Boolean.parseBoolean(s);
        throw new Bad("not true or false: " + s);
    }
}
