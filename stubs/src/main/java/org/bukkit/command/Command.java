// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit.command;

public class Command {
	private final String name;
	private final String usage;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	/** As plugin.yml gives it, with "<command>" where the label goes. */
	public String getUsage() {
		return usage;
	}
}
