// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.event.vehicle;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;

public class VehicleExitEvent extends Event {
    private final LivingEntity exited;

    public VehicleExitEvent(Vehicle vehicle, LivingEntity exited) { this.exited = exited; }

    public LivingEntity getExited() { return exited; }
}
