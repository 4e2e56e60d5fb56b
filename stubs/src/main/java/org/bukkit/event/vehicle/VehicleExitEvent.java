// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.event.vehicle;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class VehicleExitEvent extends Event implements Cancellable {
    private final Vehicle vehicle;
    private final LivingEntity exited;
    private boolean cancelled;

    public VehicleExitEvent(Vehicle vehicle, LivingEntity exited) { this.vehicle = vehicle; this.exited = exited; }

    public Vehicle getVehicle() { return vehicle; }
    public LivingEntity getExited() { return exited; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
