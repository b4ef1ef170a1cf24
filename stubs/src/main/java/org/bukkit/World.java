// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * A world of blocks by integer coordinates, all AIR until set. The same coordinates always give
 * the same Block object.
 */
public class World {
	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
	}

	/** A new Location each time, at 0 64 0. */
	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}
}
