// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * A view of one block of a world: two Blocks are equal when they stand at the same place, though
 * they are different objects.
 */
public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Material getType() {
		return world.getTypeAt(x, y, z);
	}

	public void setType(Material type) {
		world.setTypeAt(x, y, z, type);
	}

	public int getTypeId() {
		return getType().getId();
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Block block && block.world == world && block.x == x && block.y == y && block.z == z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world.getName(), x, y, z);
	}
}
