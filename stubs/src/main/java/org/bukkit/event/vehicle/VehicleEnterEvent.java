// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class VehicleEnterEvent extends Event implements Cancellable {
    private final Vehicle vehicle;
    private final Entity entered;
    private boolean cancelled;

    public VehicleEnterEvent(Vehicle vehicle, Entity entered) { this.vehicle = vehicle; this.entered = entered; }

    public Vehicle getVehicle() { return vehicle; }
    public Entity getEntered() { return entered; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
