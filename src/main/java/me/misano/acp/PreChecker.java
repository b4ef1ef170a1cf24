package me.misano.acp;

public class PreChecker {
	private PreChecker(String TargetChecker) {
		this.TargetChecker = TargetChecker;
	}
	
	/**
	 * Returns null unless a checkpoint named TargetChecker already exists; the coordinates and
	 * world are left unset.
	 */
	public static PreChecker create(String TargetChecker) {
		if (ACPCE.Executor.getCheckpoint(TargetChecker) != null) {
			return new PreChecker(TargetChecker);
		}
		
		return null;
	}
	
	public double X;
	public double Y;
	public double Z;
	public String TargetChecker;
	public String worldName;
}
