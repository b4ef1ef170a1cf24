// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit.command;

public interface CommandExecutor {
	/** False makes the server show the command's usage. */
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
