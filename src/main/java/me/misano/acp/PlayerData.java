/*
 * Pairs a player name, stored lower-cased, with that player's checkpoint, which stays null when
 * none is assigned.
 */
package me.misano.acp;

class PlayerData{
	private String PlayerName;
	public Checkpoint checkPoint;
	public String getPlayerName(){return PlayerName;}
	public void ClearCheckpoint(){checkPoint = null;}
	public PlayerData(String playerName,Checkpoint checkpoint){PlayerName = playerName.toLowerCase();checkPoint = checkpoint;}
}
