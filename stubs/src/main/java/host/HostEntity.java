// Host example (stand-in server): entities (id, UUID, location, velocity, vehicle and passengers), boats, fireworks.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

abstract class HostEntity implements Entity {
    final HostWorld world;
    private final int id;
    private final UUID uuid;
    Location loc;
    Vector velocity = new Vector(0, 0, 0);
    HostEntity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    HostEntity(HostWorld world, Location loc, UUID uuid) {
        this.world = world; this.loc = loc.clone(); this.uuid = uuid; id = world.nextId();
        world.entities.add(this);
    }

    abstract double width();
    abstract double height();

    public Location getLocation() { return loc.clone(); }
    public World getWorld() { return world; }
    public Vector getVelocity() { return velocity.clone(); }
    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public String getName() { return getClass().getSimpleName(); }
    public Entity getVehicle() { return vehicle; }
    public boolean isInsideVehicle() { return vehicle != null; }
    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public boolean leaveVehicle() { return vehicle != null && vehicle.removePassenger(this); }

    public BoundingBox getBoundingBox() {
        double w = width() / 2;
        return new BoundingBox(loc.getX() - w, loc.getY(), loc.getZ() - w, loc.getX() + w, loc.getY() + height(), loc.getZ() + w);
    }

    public boolean addPassenger(Entity e) {
        HostEntity p = (HostEntity) e;
        if (p == this) return false;
        p.leaveVehicle();
        passengers.add(p);
        p.vehicle = this;
        return true;
    }

    public boolean removePassenger(Entity e) {
        if (!passengers.remove(e)) return false;
        ((HostEntity) e).vehicle = null;
        return true;
    }

    /** A solid block just under the feet whose top is within 0.001 of the feet. */
    public boolean isOnGround() {
        // Unlike Bukkit, whose ground flag comes from movement updates, this is recomputed from
        // the blocks under the feet on each call.
        int by = (int) Math.floor(loc.getY() - 0.001);
        Material m = world.type(loc.getBlockX(), by, loc.getBlockZ());
        return m.isSolid() && Math.abs(loc.getY() - by - HostWorld.height(m)) < 0.001;
    }

    static final class Boat extends HostEntity implements org.bukkit.entity.Boat {
        Boat(HostWorld world, Location loc) { super(world, loc, UUID.randomUUID()); }
        double width() { return 1.375; }
        double height() { return 0.5625; }
    }

    static final class Firework extends HostEntity implements org.bukkit.entity.Firework {
        private final int power;
        Firework(HostWorld world, Location loc, int power) { super(world, loc, UUID.randomUUID()); this.power = power; }
        double width() { return 0.25; }
        double height() { return 0.25; }
        public FireworkMeta getFireworkMeta() { return () -> power; }
    }
}
