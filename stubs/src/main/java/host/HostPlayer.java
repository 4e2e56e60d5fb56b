// Host example (stand-in server): a player, its states, effects and inventory.
package host;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

final class HostPlayer extends HostEntity implements Player {
    private final String name;
    boolean sneaking, sprinting, flying, gliding, swimming, online = true;
    private GameMode mode = GameMode.SURVIVAL;
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    final Inventory inventory = new Inventory();

    HostPlayer(HostWorld world, String name, Location loc) {
        super(world, loc, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    double width() { return 0.6; }
    double height() { return gliding || swimming ? 0.6 : sneaking ? 1.5 : 1.8; }

    private double speed() {
        PotionEffect e = effects.get(PotionEffectType.SPEED);
        return 0.1 * (sprinting ? 1.3 : 1) * (e == null ? 1 : 1 + 0.2 * (e.getAmplifier() + 1));
    }

    @Override public String getName() { return name; }

    /** Fires PlayerTeleportEvent, then moves there (velocity zero). */
    public boolean teleport(Location to) {
        PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to.clone());
        world.server.callEvent(e);
        // A cancelled teleport still moves the player here; Bukkit leaves it in place and returns
        // false.
        loc = e.getTo().clone();
        velocity = new Vector(0, 0, 0);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public boolean addPotionEffect(PotionEffect e) { effects.put(e.getType(), e); return true; }
    public boolean isGliding() { return gliding; }
    public boolean isSwimming() { return swimming; }
    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return mode; }
    public void setGameMode(GameMode mode) { this.mode = mode; }
    public boolean isSneaking() { return sneaking; }
    public boolean isSprinting() { return sprinting; }
    public boolean isFlying() { return flying; }
    /**
     * Only movement speed has an instance; Bukkit players also have others, such as max health,
     * which give null here.
     */
    public AttributeInstance getAttribute(Attribute a) { return a == Attribute.GENERIC_MOVEMENT_SPEED ? this::speed : null; }
    /**
     * Always false, whatever the permission or op status, unlike Bukkit, where operators hold the
     * permissions that default to op.
     */
    public boolean hasPermission(String permission) { return false; }
    public boolean isOnline() { return online; }

    static final class Inventory implements PlayerInventory {
        private final ItemStack[] armor = new ItemStack[4];
        private ItemStack main, off;

        public ItemStack[] getArmorContents() { return armor.clone(); }
        public ItemStack getBoots() { return armor[0]; }
        public ItemStack getItemInMainHand() { return main != null ? main : new ItemStack(Material.AIR); }
        public ItemStack getItemInOffHand() { return off != null ? off : new ItemStack(Material.AIR); }
        public void setBoots(ItemStack i) { armor[0] = i; }
        public void setLeggings(ItemStack i) { armor[1] = i; }
        public void setChestplate(ItemStack i) { armor[2] = i; }
        public void setHelmet(ItemStack i) { armor[3] = i; }
        public void setItemInMainHand(ItemStack i) { main = i; }
        public void setItemInOffHand(ItemStack i) { off = i; }
    }
}
