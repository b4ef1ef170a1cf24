package me.misano.acp;

public class PreChecker {
	private PreChecker(String TargetCheckpoint) {
		this.TargetCheckpoint = TargetCheckpoint;
	}
	
	/**
	 * Returns null unless a checkpoint named TargetCheckpoint already exists; the coordinates and
	 * world are left unset.
	 */
	public static PreChecker create(String TargetCheckpoint) {
		if (ACPCE.Executor.getCheckpoint(TargetCheckpoint) != null) {
			return new PreChecker(TargetCheckpoint);
		}
		
		return null;
	}
	
	public double X;
	public double Y;
	public double Z;
	public String TargetCheckpoint;
	public String worldName;
}
