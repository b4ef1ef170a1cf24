/*
 * Holds one parsed coordinate: its axis, its value and an error count.
 */
package me.misano.acp;

public class coordResult {
	public coordResult(CoordType coordType, double Value, int Errors) {
		this.coordType = coordType;
		this.Value = Value;
		this.Errors = Errors;
	}
	
	public enum CoordType {
		NONE,
		X,
		Y,
		Z;
	}
	
	public CoordType coordType = CoordType.NONE;
	public double Value = 0.0;
	public int Errors;
}
