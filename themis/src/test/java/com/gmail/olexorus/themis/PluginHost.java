package com.gmail.olexorus.themis;

import host.HostExample;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** The plugin as the stand-in host enables it, driven by the host's command lines. */
final class PluginHost implements AutoCloseable {

    final HostExample host = new HostExample(new PrintStream(OutputStream.nullOutputStream()));

    PluginHost() {
        host.load(PluginHost.class.getClassLoader());
    }

    /** Lays a 20 x 9 floor of the material at y, its top at y + 1. */
    PluginHost floor(String material, int y) {
        for (int x = -4; x < 16; x++) {
            for (int z = -4; z <= 4; z++) {
                host.run("block " + x + " " + y + " " + z + " " + material);
            }
        }
        return this;
    }

    /** Runs the lines and counts the alerts they raise on the check. */
    int alerts(String check, String... lines) {
        int before = count(check);
        for (String line : lines) {
            host.run(line);
        }
        return count(check) - before;
    }

    /** The moves of NAME from x, stepping dx along x at height y. */
    static String[] walk(String name, double x, double y, double dx, int moves) {
        String[] lines = new String[moves];
        for (int i = 0; i < moves; i++) {
            lines[i] = "move " + name + " " + (x + dx * (i + 1)) + " " + y + " 0.5";
        }
        return lines;
    }

    static Player player(String name) {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
    }

    List<String> output() {
        return host.output();
    }

    private int count(String check) {
        return (int) host.output().stream().filter(line -> line.contains(" failed " + check + " ")).count();
    }

    @Override
    public void close() {
        host.stop();
    }
}
