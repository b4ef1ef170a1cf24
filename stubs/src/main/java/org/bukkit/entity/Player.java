// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/**
 * A player on the stand-in server: a name, a fixed set of permissions and a place. Messages to
 * the player are printed as "[name] message".
 */
public class Player implements CommandSender {
	private static final double EYE_HEIGHT = 1.62;

	private final String name;
	private final Set<String> permissions;
	private final PrintStream out;
	private Location location;

	public Player(String name, Set<String> permissions, Location location, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.location = location.clone();
		this.out = out;
	}

	public Player getPlayer() {
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	/** A copy: changing it does not move the player. */
	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location destination) {
		location = destination.clone();
		return true;
	}

	/**
	 * The blocks from the eye along the view, up to maxDistance blocks away, ending with the first
	 * one whose type id is not in transparent (null: only air is transparent).
	 */
	public List<Block> getLineOfSight(HashSet<Byte> transparent, int maxDistance) {
		double yaw = Math.toRadians(location.getYaw());
		double pitch = Math.toRadians(location.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch);
		double dy = -Math.sin(pitch);
		double dz = Math.cos(yaw) * Math.cos(pitch);
		List<Block> blocks = new ArrayList<>();
		for (double step = 0; step <= maxDistance; step += 0.1) {
			Location at = new Location(location.getWorld(), location.getX() + dx * step, location.getY() + EYE_HEIGHT + dy * step, location.getZ() + dz * step);
			Block block = at.getBlock();
			if (blocks.isEmpty() || !blocks.get(blocks.size() - 1).equals(block)) {
				blocks.add(block);
				boolean seeThrough = transparent == null ? block.getType() == Material.AIR : transparent.contains((byte) block.getTypeId());
				if (!seeThrough) {
					break;
				}
			}
		}
		return blocks;
	}
}
