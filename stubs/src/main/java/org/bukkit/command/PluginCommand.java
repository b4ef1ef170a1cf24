// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in and the
// stand-in server call.
package org.bukkit.command;

/**
 * A command that a plug-in declares in its plugin.yml, run by the executor that it sets.
 */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name, usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Sends the usage, one message a line, when there is no executor or it returns false. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null || !executor.onCommand(sender, this, label, args)) {
			for (String line : getUsage().replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return true;
	}
}
