/*
 * On respawn, a player with ACP.Use is sent to their stored checkpoint's location and told so;
 * without one, respawn is left unchanged.
 */
package me.misano.acp;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class RespawnEvent implements Listener {
	@EventHandler
	public void Respawn(PlayerRespawnEvent event) {
		Player p = event.getPlayer();
		
		if (p.hasPermission("ACP.Use")) {
			Checkpoint Cp = ACPCE.Executor.getCheckpoint(p);
			
			if (Cp != null) {
				event.setRespawnLocation(Cp.Loc);
				Main.Core.sendMessage(p, "§7Returned to last checkpoint.");
			}
		}
	}
}
