// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;

public interface Server {
	List<World> getWorlds();

	/** Null when no world has that name. */
	World getWorld(String name);

	CommandSender getConsoleSender();

	/** Runs a command line as sender; false when no command has that name. */
	boolean dispatchCommand(CommandSender sender, String commandLine);

	/** The command that plugin.yml declares under this name or alias, or null. */
	PluginCommand getPluginCommand(String name);

	PluginManager getPluginManager();
}
