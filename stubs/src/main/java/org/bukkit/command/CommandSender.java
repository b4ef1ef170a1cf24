// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String permission);
}
