// Host example (stand-in server): the Server, PluginManager and BukkitScheduler, and the printed output.
package host;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class HostServer implements Server, PluginManager, BukkitScheduler {
    private static final SimpleFormatter FORMAT = new SimpleFormatter();
    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();
    private final Thread mainThread = Thread.currentThread();
    private final Logger logger = logger("Server");
    final List<HostPlayer> online = new CopyOnWriteArrayList<>();
    private volatile List<Handler> handlers = List.of();
    private final Queue<Task> tasks = new ConcurrentLinkedQueue<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {}

    private record Task(Plugin plugin, Runnable body) implements BukkitTask {}

    HostServer(PrintStream out) { this.out = out; }

    synchronized void print(String line) { out.println(line); lines.add(line); }
    synchronized List<String> lines() { return List.copyOf(lines); }
    void error(String what) { print("error: " + what); }

    /** One line: the throwable and where it was thrown. */
    static String describe(Throwable t) {
        if (t instanceof InvocationTargetException i && i.getCause() != null) t = i.getCause();
        if (Boolean.getBoolean("host.trace")) t.printStackTrace();
        StackTraceElement[] st = t.getStackTrace();
        return t + (st.length > 0 ? " at " + st[0] : "");
    }

    /** Prints "[name] message", "[name] WARNING: message", ... to the output. */
    Logger logger(String name) {
        Logger l = new Logger(name, null) {
            @Override
            public void log(LogRecord r) {
                if (!isLoggable(r.getLevel())) return;
                String level = r.getLevel() == Level.INFO ? "" : r.getLevel().getName() + ": ";
                Throwable t = r.getThrown();
                print("[" + name + "] " + level + FORMAT.formatMessage(r) + (t == null ? "" : ": " + describe(t)));
            }
        };
        l.setUseParentHandlers(false);
        l.setLevel(Level.INFO);
        return l;
    }

    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }
    public Logger getLogger() { return logger; }

    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        List<Handler> all = new ArrayList<>(handlers);
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.isBridge() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            all.add(new Handler(plugin, listener, m, info));
        }
        all.sort(Comparator.comparing((Handler h) -> h.info().priority()));
        handlers = List.copyOf(all);
    }

    public void callEvent(Event event) {
        for (Handler h : handlers) {
            // each event class has its own handlers, as in Bukkit: a teleport is no move
            if (h.method().getParameterTypes()[0] != event.getClass() || !h.plugin().isEnabled()) continue;
            // The ignoreCancelled flag of the handler is never read, so unlike Bukkit such a
            // handler still receives events that an earlier handler cancelled.
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                error("could not pass " + event.getEventName() + " to " + h.plugin().getName() + ": " + describe(e));
            }
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable body) {
        Task t = new Task(plugin, body);
        tasks.add(t);
        return t;
    }

    /** One tick: runs the tasks that were due before it started. */
    void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            Task t = tasks.poll();
            if (t == null) break;
            if (!t.plugin().isEnabled()) continue;
            try {
                t.body().run();
            } catch (Throwable e) {
                error("a task of " + t.plugin().getName() + " failed: " + describe(e));
            }
        }
    }
}
