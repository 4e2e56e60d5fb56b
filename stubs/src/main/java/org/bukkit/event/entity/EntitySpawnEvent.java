// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntitySpawnEvent extends Event {
    private final Entity entity;

    public EntitySpawnEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
