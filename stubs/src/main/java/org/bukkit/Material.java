// Stand-in for the Bukkit API (not served by any registry we reach): only what the plug-in and the
// stand-in server use, with the block type ids of that era.
package org.bukkit;

public enum Material {
	AIR(0),
	STONE(1),
	STONE_PLATE(70),
	WOOD_PLATE(72);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
