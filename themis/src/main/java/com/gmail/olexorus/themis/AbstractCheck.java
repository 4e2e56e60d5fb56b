package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;

import org.bukkit.entity.Player;

/**
 * One check of one player. The hooks take their arguments as the listener hands them on; each does
 * nothing unless the check overrides it.
 */
public abstract class AbstractCheck {

    public static int toggleState;
    public static int checkCount;

    private final CheckType type;
    private final Player player;
    private final PlayerData data;

    protected AbstractCheck(CheckType type, Player player, PlayerData data) {
        this.type = type;
        this.player = player;
        this.data = data;
    }

    public Player getPlayer(Object[] args) {
        return player;
    }

    public PlayerData getPlayerData(Object[] args) {
        return data;
    }

    public PlayerData getData(Object[] args) {
        return getPlayerData(args);
    }

    public Player getBukkitPlayer(Object[] args) {
        return getPlayer(args);
    }

    public Player getCheckedPlayer(Object[] args) {
        return getPlayer(args);
    }

    public Player resolvePlayer(Object[] args) {
        return getPlayer(args);
    }

    /** (PlayerMoveEvent, key) */
    public void onMove(Object[] args) {}

    /** (PlayerVelocityEvent, key) */
    public void onVelocity(Object[] args) {}

    /** (key, PacketWrapper) */
    public void onPacket(Object[] args) {}

    /** (key, VehicleEnterEvent) */
    public void onVehicleEnter(Object[] args) {}

    /** (VehicleExitEvent, key) */
    public void onVehicleExit(Object[] args) {}

    /** (PlayerTeleportEvent, key) */
    public void onTeleport(Object[] args) {}

    /** (PlayerRespawnEvent, key) */
    public void onRespawn(Object[] args) {}

    /** (key, PlayerToggleFlightEvent) */
    public void onToggleFlight(Object[] args) {}

    /** (EntitySpawnEvent, key) */
    public void onEntitySpawn(Object[] args) {}

    /** (PlayerRiptideEvent, key) */
    public void onBoost(Object[] args) {}

    /**
     * (check, amount, false, key, 2, null): raises the player's violation level on the check's
     * type by the amount and logs one alert line.
     */
    public static void flag(Object[] args) {
        AbstractCheck check = (AbstractCheck) args[0];
        double amount = ((Number) args[1]).doubleValue();
        long key = (Long) args[3];
        double level = ViolationTracker.getData(new Object[]{check.player, check.type, key}).raise(amount);
        Themis.instance.getPlugin(new Object[]{key}).getLogger().info(String.format(java.util.Locale.ROOT,
            "%s failed %s (+%.2f, level %.2f)", check.player.getName(), check.type.getCheckName(), amount, level));
    }
}
