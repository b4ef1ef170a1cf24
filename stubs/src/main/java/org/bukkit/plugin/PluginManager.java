// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {
	/** The server then calls the listener's @EventHandler methods for the events it fires. */
	void registerEvents(Listener listener, JavaPlugin plugin);
}
