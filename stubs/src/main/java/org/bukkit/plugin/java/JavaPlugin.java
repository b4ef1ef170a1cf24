// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

/**
 * Base of a plug-in. The server creates the class named by plugin.yml and gives it its name,
 * server and data folder before onEnable; a plug-in may also construct one directly.
 */
public class JavaPlugin {
	private String name;
	private Server server;
	private File dataFolder;

	public final void init(String name, Server server, File dataFolder) {
		this.name = name;
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}
}
