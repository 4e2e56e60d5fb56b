// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();
    World getWorld();
    Vector getVelocity();
    /** A new box on each call. */
    BoundingBox getBoundingBox();
    Entity getVehicle();
    boolean isInsideVehicle();
    List<Entity> getPassengers();
    int getEntityId();
    UUID getUniqueId();
    String getName();
    boolean isOnGround();
}
