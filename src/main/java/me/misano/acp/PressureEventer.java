/*
 * Lets a player with the ACP.Use permission earn a checkpoint by stepping on one of two block type
 * ids that has a Checker at its location. A player the executor already knows gets their stored
 * checkpoint replaced. An unknown player gets a new PlayerData added to Main.Core.Players. The
 * player and the console are then told.
 */
package me.misano.acp;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PressureEventer implements Listener {
	@EventHandler
	public void Pressure(PlayerInteractEvent event) {
		if ((event.getAction().equals(Action.PHYSICAL))) {
			if ((event.getClickedBlock().getTypeId() == 70) || (event.getClickedBlock().getTypeId() == 72)) {
				Player player = event.getPlayer();
				
				if (player.hasPermission("ACP.Use")) {
					Checker C = Checker.get(event.getClickedBlock().getLocation());
					
					if (C != null) {
						PlayerData PD;
						Checkpoint Old;
						// PD is assigned inside the test; null means this player has no record
						// yet.
						if ((PD = ACPCE.Executor.getPlayerData(player.getName())) != null) {
							// Already registered, set checkpoint.
							Old = PD.checkPoint;
							
							PD.ClearCheckpoint();
							
							// The checker's checkpoint replaces the cleared one; if it is null,
							// the earlier checkpoint is restored below.
							if ((PD.checkPoint = C.checkPoint) != null) {
								// Only a changed checkpoint is announced, so stepping on the same
								// plate again stays silent.
								if (PD.checkPoint != Old) {
									Main.Core.sendMessage(player, "§7Checkpoint set.");
									Main.Core.sendMessage(Bukkit.getConsoleSender(), "§2" + player.getName() + "§f earned checkpoint §6" + PD.checkPoint.Name + "§f.");
								}
							} else {
								// Cannot set checkpoint.
								PD.checkPoint = Old;
								Main.Core.sendMessage(player, "This checker is require a repair.");
								Main.Core.log.info(Main.Core.prefix + "[ERROR] Failed to set " + player.getName() + "'s checkpoint!");
							}
						} else {
							PD = new PlayerData(player.getName(), C.checkPoint);
							
							Main.Core.Players.add(PD);
							
							Main.Core.sendMessage(player, "§7Checkpoint set.");
							Main.Core.sendMessage(Bukkit.getConsoleSender(), "§2" + player.getName() + "§f registered with checkpoint §6" + PD.checkPoint.Name + "§f.");
						}
					}
				}
			}
		}
	}
}
