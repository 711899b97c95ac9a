// Stand-in for org.bukkit.plugin.PluginManager: the loaded plug-ins and their event listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method) {
        int priority() {
            return method.getAnnotation(EventHandler.class).priority().ordinal();
        }
    }

    public void addPlugin(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared by the listener's own class are found here; Bukkit also takes
        // public handlers inherited from superclasses.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Passes the event to each handler of an enabled plug-in that takes it, by priority; a handler that throws is reported. */
    public void callEvent(Object event) {
        List<Handler> targets = new ArrayList<>();
        synchronized (this) {
            for (Handler handler : handlers) {
                if (handler.plugin().isEnabled() && handler.method().getParameterTypes()[0].isInstance(event)) {
                    targets.add(handler);
                }
            }
        }
        targets.sort(Comparator.comparingInt(Handler::priority));
        for (Handler handler : targets) {
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Bukkit.getServer().report("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.listener().getClass().getName(),
                        e instanceof InvocationTargetException ? e.getCause() : e);
            }
        }
    }
}
