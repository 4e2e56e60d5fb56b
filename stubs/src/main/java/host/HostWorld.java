// Host example (stand-in server): the one world, its blocks (air unless set) and its entities.
package host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.util.BoundingBox;

final class HostWorld implements World {
    final HostServer server;
    final List<HostEntity> entities = new CopyOnWriteArrayList<>();
    private final Map<Pos, Material> blocks = new ConcurrentHashMap<>();
    private int lastId;

    private record Pos(int x, int y, int z) {}

    HostWorld(HostServer server) { this.server = server; }

    int nextId() { return ++lastId; }
    Material type(int x, int y, int z) { return blocks.getOrDefault(new Pos(x, y, z), Material.AIR); }

    void setType(int x, int y, int z, Material m) {
        if (m == Material.AIR) blocks.remove(new Pos(x, y, z)); else blocks.put(new Pos(x, y, z), m);
    }

    /** Height of the collision box top of a solid block. */
    static double height(Material m) {
        return m.name().endsWith("_SLAB") ? 0.5 : m == Material.SOUL_SAND ? 0.875 : m == Material.HONEY_BLOCK ? 0.9375 : 1;
    }

    public Block getBlockAt(int x, int y, int z) { return new HostBlock(this, x, y, z); }

    public Collection<Entity> getNearbyEntities(BoundingBox box) {
        List<Entity> found = new ArrayList<>();
        for (HostEntity e : entities) if (e.getBoundingBox().overlaps(box)) found.add(e);
        return found;
    }

    private record HostBlock(HostWorld world, int x, int y, int z) implements Block {
        public Material getType() { return world.type(x, y, z); }
        public int getY() { return y; }
        public Block getRelative(BlockFace f) { return new HostBlock(world, x + f.getModX(), y + f.getModY(), z + f.getModZ()); }
        /**
         * Passability here comes from the material alone; Bukkit's Block.isPassable looks at the
         * block's actual collision shape, so block state can change it.
         */
        public boolean isPassable() { return getType().isPassable(); }
    }
}
