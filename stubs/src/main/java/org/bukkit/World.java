// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * A world of blocks by integer coordinates, all AIR until set. Each call hands out a new Block for
 * the coordinates, as a server does; the types are kept here.
 */
public class World {
	private final String name;
	private final Map<List<Integer>, Material> types = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getTypeAt(int x, int y, int z) {
		return types.getOrDefault(List.of(x, y, z), Material.AIR);
	}

	public void setTypeAt(int x, int y, int z, Material type) {
		types.put(List.of(x, y, z), type);
	}

	/** A new Location each time, at 0 64 0. */
	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}
}
