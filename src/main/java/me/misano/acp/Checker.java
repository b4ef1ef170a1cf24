/*
 * Binds a pressure-plate block to a Checkpoint. Instances come from Create, which checks the block
 * type, or from Fix, which rebuilds one from a PreChecker's world name and coordinates and looks
 * up its checkpoint by name. get finds a checker by block in the shared Main.Core.Checkers list,
 * and getSaveData turns one into text lines.
 */
package me.misano.acp;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class Checker {
	
	// ===[ Fields ]===
	
	public Block Plate;
	public Checkpoint checkPoint;
	
	public boolean isTeleporter = false;
	public boolean isSaver = true;
	
	// ===[ Construtors ]===
	
	private Checker(Block plate, Checkpoint checkpoint)
	{
		Plate = plate;
		checkPoint = checkpoint;
	}
	
	
	// ===[ Static Factory ]===
	
	// Only pressure plates (block ids 70 and 72) can act as checkers.
	public static Checker Create(Block targetBlock, Checkpoint targetCheckpoint)
	{
		if (targetBlock.getTypeId() != 70 && targetBlock.getTypeId() != 72) return null;
		return new Checker(targetBlock, targetCheckpoint);
	}
	
	// ===[ Auto Configration Handler ]===
	
	public static Checker Fix(PreChecker targetRawChecker)
	{
		World w;
		// Fix returns null when Bukkit knows no world by the stored name.
		if ((w = Bukkit.getWorld(targetRawChecker.worldName)) != null)
			return new Checker(new Location(w, targetRawChecker.X, targetRawChecker.Y, targetRawChecker.Z).getBlock(), ACPCE.Executor.getCheckpoint(targetRawChecker.TargetCheckpoint));
		else
			return null;
	}
	
	// ===[ Utility ]===
	
	public static Checker get(Location loc)
	{
		// This is a linear scan and the first match wins. It compares blocks, so any point inside
		// the plate's block matches: a location at (10.7, 64.2, -3.5) finds a plate at (10, 64,
		// -4).
		for (Checker checker : Main.Core.Checkers)
			if (checker.Plate.equals(loc.getBlock()))
				return checker;
		return null;
	}
	
	
	// ===[ Save Handler ]===
	
	public String[] getSaveData()
	{
		String[] value = new String[5];
		value[0] = checkPoint.Name + ":";
		// Block locations have whole-number coordinates written as doubles, for example "
		// X:10.0". The world name is not written.
		value[1] = "  X:" + Plate.getLocation().getX();
		value[2] = "  Y:" + Plate.getLocation().getY();
		value[3] = "  Z:" + Plate.getLocation().getZ();
		value[4] = "  end.";
		return value;
	}
	
	// ===[ Clone ]===
	
	@Override
	public Checker clone()
	{
		// The checkpoint is looked up again by name, so the copy refers to whatever instance the
		// lookup returns now. If the lookup returns null, the clone is null.
		Checkpoint check = ACPCE.Executor.getCheckpoint(checkPoint.Name);
		if (check != null)
			return new Checker(Plate.getLocation().clone().getBlock(), check);
		return null;
	}
}
