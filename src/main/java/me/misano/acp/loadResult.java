/*
 * Pairs a byte problem code with an error count.
 */
package me.misano.acp;

public class loadResult {
	public loadResult(byte Problem, int Errors) {
		this.Problem = Problem;
		this.Errors = Errors;
	}
	
	public byte Problem;
	public int Errors;
}
