/*
 * Keeps a named location that checkers point to. getCheckers filters the shared checker list by
 * this instance, getSaveData writes the location as text lines, and getUncomplete builds a
 * checkpoint from a copy of NullPoint.
 */
package me.misano.acp;

import com.google.common.collect.Lists;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class Checkpoint {
	public String Name;
	public Location Loc;
	
	public Checkpoint(String name, Location loc)
	{
		Name = name;
		Loc = loc;
	}
	
	// ===[ Utility Handler ]===
	public List<Checker> getCheckers()
	{
		List<Checker> value = Lists.newArrayList();
		for (Checker checker : Main.Core.Checkers)
			if (checker.checkPoint == this)
				value.add(checker);
		return value;
	}
	
	// ===[ Save Handler ]===
	public String[] getSaveData()
	{
		// Writes seven lines: unlike a checker's five, these include pitch and yaw. The world is
		// not written.
		String[] value = new String[7];
		value[0] = Name + ":";
		value[1] = "  X:" + Loc.getX();
		value[2] = "  Y:" + Loc.getY();
		value[3] = "  Z:" + Loc.getZ();
		value[4] = "  Pitch:" + Loc.getPitch();
		value[5] = "  Yaw:" + Loc.getYaw();
		value[6] = "  end.";
		return value;
	}
	
	// ===[ Auto Configrations Handler ]===
	
	public static Checkpoint getUncomplete(World targetWorld, String Name)
	{
		// Coordinates come from a copy of NullPoint; only the world is set.
		Checkpoint value = new Checkpoint(Name, Main.Core.NullPoint.clone());
		value.Loc.setWorld(targetWorld);
		return value;
	}

}
