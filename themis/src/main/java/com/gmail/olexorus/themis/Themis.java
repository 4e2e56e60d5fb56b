package com.gmail.olexorus.themis;

import com.comphenix.protocol.ProtocolLibrary;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Themis extends JavaPlugin {

    /** The key every hook and helper call starts from. */
    public static final long KEY = 0x2A5L;

    /** Holder of the enabled plugin, as the parts reach it. */
    public static final Companion instance = new Companion();

    private static Themis plugin;

    @Override
    public void onEnable() {
        plugin = this;
        CheckRegistry.enable();
        getServer().getPluginManager().registerEvents(new CheckListener(), this);
        ProtocolLibrary.getProtocolManager().addPacketListener(new VelocityAdapter(this));
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerPhysics.schedulePlayerTask(new Object[]{player, KEY});
        }
    }

    @Override
    public void onDisable() {
        ProtocolLibrary.getProtocolManager().removePacketListeners(this);
        CheckRegistry.disable();
        plugin = null;
    }

    public static final class Companion {
        public Themis getPlugin(Object[] args) {
            return plugin;
        }
    }

    /** A static switch the reflective access reads; it stays off. */
    public static final class Toggle {
        static boolean enabled;

        public static boolean isEnabled(Object[] args) {
            return enabled;
        }
    }
}
