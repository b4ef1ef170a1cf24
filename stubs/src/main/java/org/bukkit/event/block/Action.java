// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in and the
// stand-in server use.
package org.bukkit.event.block;

public enum Action {
	/** The player stepped on the block. */
	PHYSICAL
}
