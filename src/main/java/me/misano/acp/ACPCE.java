/*
 * Runs the checkpoint command and its subcommands, and looks up or removes entries in the shared
 * checkpoint, checker and player-record lists held on Main.Core. onCommand first works out an
 * access level for the sender, then branches on the first argument. Some branches rewrite the
 * arguments and re-dispatch them through the server, so a short form reaches the fuller handler
 * under the same sender. The lookup and remove methods scan those shared lists linearly and
 * compare names ignoring case. The static Executor field is set in the constructor, so it is
 * filled before any command can run.
 */
package me.misano.acp;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ACPCE extends JavaPlugin implements CommandExecutor {
	
	/**
	 * Holds the most recently constructed instance; it stays null until the plugin is constructed,
	 * and the command code reaches the lookup methods through it.
	 */
	public static ACPCE Executor;
	
	public ACPCE() {
		Executor = this;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returns false only when the command name differs or the sender's access is 0; every
		// other path returns true.
		if(cmd.getName().equalsIgnoreCase("checkpoint")) {
			
			// access: 0 = no access; 1 = use only; 2 = admin; 3=console.
			
			byte access = 3;
			// Console and other non-player senders keep level 3, which passes every access >= 2
			// check below.
			if(sender instanceof Player) {
				// Editor is checked only once Use is held: Use alone gives 1, Use plus Editor
				// gives 2, and Editor without Use gives 0.
				access = ((Player)sender).getPlayer().hasPermission("ACP.Use") ? (((Player)sender).getPlayer().hasPermission("ACP.Editor") ? (byte)2 : (byte)1) : (byte)0;
			}
			if(access >= 1) {
				if(args.length > 0) {
					if(args[0].equalsIgnoreCase("help")) {
						if(args.length <= 1) {
							// Hands off to the server's built-in help for this plugin's name; any
							// extra word, as in /acp help info, only gets the error line.
							Bukkit.dispatchCommand(sender, "help " + Main.Core.getName());
						} else {
							Main.Core.sendMessage(sender, "§4Detailed help is not supported.");
						}
					} else if(args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("information") || args[0].equalsIgnoreCase("informations")) {
						
						/* ======== /checkpoint info [], e.g.: /acp info checkpoint 'Waterfall' ======== */
						// This command can be only executed by admins.
						if(args.length == 3 && access >= 2) {
							// A level 1 player who gives three arguments skips this block and the
							// next, and ends in the final else, which prints the syntax.
							if(args[1].equalsIgnoreCase("checkpoint")) {
								// The lookup ignores case, so info checkpoint waterfall finds
								// Waterfall, and the reply shows the stored name.
								Checkpoint Cp = Executor.getCheckpoint(args[2]);
								if(Cp != null) {
									int Csize = Cp.getCheckers().size();
									Main.Core.sendMessage(sender, "§6Checkpoint Informations");
									Main.Core.sendMessage(sender, "§7" + " Name: " + Cp.Name);
									Main.Core.sendMessage(sender, "§7" + " X: " + Cp.Loc.getX());
									Main.Core.sendMessage(sender, "§7" + " Y: " + Cp.Loc.getY());
									Main.Core.sendMessage(sender, "§7" + " Z: " + Cp.Loc.getZ());
									Main.Core.sendMessage(sender, "§7" + " Has " + Csize + " checkers.");
									if(Csize > 0) {
										Main.Core.sendMessage(sender, "§7" + " (Write /acp list checkers " + Cp.Name + " to watch them)");
									}
								} else {
									Main.Core.sendMessage(sender, "§4Checkpoint §6" + args[2] + "§4 not found.");
								}
							}
							else if(args[1].equalsIgnoreCase("checker")) {
								// Backslashes are turned into slashes first, so Waterfall\2 and
								// Waterfall/2 name the same checker.
								args[2] = args[2].replace("\\","/");
								if(args[2].contains("/")) {
									// The checkpoint name is the text before the first slash; the
									// text after it must be a checker number.
									Checkpoint Cp = Executor.getCheckpoint(args[2].substring(0,args[2].indexOf("/")));
                                    if(Cp != null) {
                                        int index = 0;
                                        try {
                                            // IDs are 1-based, so Waterfall/1 maps to index 0;
                                            // text that is not a number, such as Waterfall/x, ends
                                            // here with a not-found reply.
                                            index = Integer.parseInt(args[2].substring(args[2].indexOf("/")+1)) - 1;
                                        } catch (NumberFormatException nfe) {
                                            Main.Core.sendMessage(sender, "§4ID " + args[2] + " not found.");
                                            return true;
                                        }
                                        List<Checker> Cs = Cp.getCheckers();
                                        // Rejects 0 or negative numbers (index below 0) and
                                        // numbers past the end, e.g. Waterfall/5 when the
                                        // checkpoint has 3 checkers.
                                        if(index >= 0 && index < Cs.size()) {
                                            Checker C = Cs.get(index);
                                            Main.Core.sendMessage(sender, "§6Checker Informations");
                                            Main.Core.sendMessage(sender, "§7" + " Checkpoint: §6" + C.checkPoint.Name);
                                            Main.Core.sendMessage(sender, "§7" + " ID: " + args[2]);
                                            Main.Core.sendMessage(sender, "§7" + " X: " + C.Plate.getX());
                                            Main.Core.sendMessage(sender, "§7" + " Y: " + C.Plate.getY());
                                            Main.Core.sendMessage(sender, "§7" + " Z: " + C.Plate.getZ());
                                        } else {
                                            Main.Core.sendMessage(sender, "§4ID " + args[2] + " not found.");
                                        }
                                    } else {
                                        Main.Core.sendMessage(sender, "§4ID " + args[2] + " not found.");
                                    }
								} else {
									Main.Core.sendMessage(sender, "§4Invalid checker ID \"" + args[2] + "\" !");
								}
							} else {
								Main.Core.sendMessage(sender, "§7Right syntax: /" + label + " " + args[0] + " checkpoint [checkpointName]");
								Main.Core.sendMessage(sender, "§7Right syntax: /" + label + " " + args[0] + " checker [checkerID]");
							}
						} else if(args.length == 2 && access >= 2) {
							
							/* ======== /checkpoint info /..., in format of: /acp info /[CPName/ID] ======== */
							args[1] = args[1].replace("\\","/");
							if(args[1].contains("/")) {
								// The slash form is re-sent as a full info checker command, which
								// re-enters onCommand under the same sender and so with the same
								// access level.
								Bukkit.dispatchCommand(sender, "acp info checker " + args[1]);
							}
							/* ======== /checkpoint info [cpName] ======== */
							else {
								Bukkit.dispatchCommand(sender, "acp info checkpoint " + args[1]);
							}
							
						} else {
							/* ======== /checkpoint info , in format of: /acp info ======== */
							if(sender instanceof Player) {
								if(args.length == 1) {
									// A missing player record counts as having no checkpoint;
									// level 1 players only learn whether one exists, while editors
									// also see its name.
									PlayerData PD = Executor.getPlayerData(((Player)sender).getPlayer().getName());
									if(access >= 2) {
										if(PD != null && PD.checkPoint != null) {
											Main.Core.sendMessage(sender, "§7Your checkpoint is: §6" + PD.checkPoint.Name + "§7.");
										} else {
											Main.Core.sendMessage(sender, "§7You've got no checkpoint.");
										}
									} else {
										if(PD != null && PD.checkPoint != null) {
											Main.Core.sendMessage(sender, "§7You have got checkpoint.");
										} else {
											Main.Core.sendMessage(sender, "§7You've got no checkpoint.");
										}
									}
								} else {
									Main.Core.sendMessage(sender, "§7Right syntax: /" + label + " " + args[0]);
									if(access >= 2) {
										Main.Core.sendMessage(sender, "§7Right syntax: /" + label + " " + args[0] + " checkpoint [checkpointName]");
										Main.Core.sendMessage(sender, "§7Right syntax: /" + label + " " + args[0] + " checker [checkerID]");
									}
								}
							} else {
								// Non-player senders reach this branch only with one argument or
								// more than three, and they get the version text.
								Bukkit.dispatchCommand(sender, "acp version");
							}
						}
					} else if((args[0].equalsIgnoreCase("list")) && access >= 2) {
						if(args.length == 1) {
							if(Main.Core.Checkpoints.size() > 0) {
								if(Main.Core.Checkpoints.size() != 1) {
									Main.Core.sendMessage(sender, "There are " + Main.Core.Checkpoints.size() + " checkpoints:");

									// worlds and Cps are parallel lists: the names in group i of
									// Cps all belong to the world at position i of worlds, in the
									// order each world was first seen.
									List<String> worlds = Lists.newArrayList();
									List<List<String>> Cps = Lists.newArrayList();
									for(Checkpoint Cp : Main.Core.Checkpoints) {
										if(worlds.indexOf(Cp.Loc.getWorld().getName()) == -1) {
											worlds.add(Cp.Loc.getWorld().getName());
											Cps.add(Lists.newArrayList(Cp.Name));
										} else {
											Cps.get(worlds.indexOf(Cp.Loc.getWorld().getName())).add(Cp.Name);
										}
									}
									
									// A sorted copy sets the output order while worlds keeps its
									// first-seen order, so worlds.indexOf still finds the right
									// group. For example, [world_nether, world] sorts to [world,
									// world_nether], and world is then found at index 1.
									List<String> worldsABC = Lists.newArrayList(worlds);
									Collections.sort(worldsABC);
									// Each group is sorted in place using case-sensitive String
									// order, so Zeta is listed before alpha.
									for(List<String> ls : Cps) {
										Collections.sort(ls);
									}
									for(String w : worldsABC) {
										Main.Core.sendMessage(sender, "  -§3" + w);
										for(String s : Cps.get(worlds.indexOf(w))) {
											Main.Core.sendMessage(sender, "    -§6" + s);
										}
									}
								} else {
									// With exactly one checkpoint, the per-world grouping is
									// skipped.
									Main.Core.sendMessage(sender, "There is only one checkpoint called §6" + Main.Core.Checkpoints.get(0).Name + "§f.");
								}
							} else {
								Main.Core.sendMessage(sender, "There are no any checkpoints yet.");
							}
						} else if(args.length == 2 || args.length == 3) {
							if(args[1].equalsIgnoreCase("checker") || args[1].equalsIgnoreCase("checkers")) {
								if(args.length == 2) {
									if(Main.Core.Checkers.size() > 0) {
										if(Main.Core.Checkers.size() != 1) {
											Main.Core.sendMessage(sender, "There are " + Main.Core.Checkers.size() + " checkers:");
											// The per-checkpoint counts come from each
											// checkpoint's getCheckers, not from the global
											// Checkers list counted above.
											for(Checkpoint Cp : Main.Core.Checkpoints) {
												Main.Core.sendMessage(sender, " -§6" + Cp.Name + "§f: " + Cp.getCheckers().size() + " checkers");
											}
										} else {
											// The single global checker names its checkpoint
											// through its checkPoint reference.
											Main.Core.sendMessage(sender, "There is only one checker for §6" + Main.Core.Checkers.get(0).checkPoint.Name + "§f.");
										}
									} else {
										Main.Core.sendMessage(sender, "There are no any checkers yet.");
									}
								} else {
									Checkpoint Cp;
									if((Cp = getCheckpoint(args[2])) != null) {
										List<Checker> Checkers = Cp.getCheckers();
										if(Checkers.size() > 0) {
											Main.Core.sendMessage(sender, "§fCheckers of §6" + args[2] + "§7");
											// Printed IDs start at 1 and follow getCheckers order,
											// the same order info checker indexes into, so
											// Waterfall/2 here is the same checker there.
											int index = 0;
											for(Checker C : Checkers) {
												index++;
												String line = "  §f" + args[2] + "/" + index + "§7 (" + C.Plate.getWorld().getName() + ", " + C.Plate.getX() + ", " + C.Plate.getY() + ", " + C.Plate.getZ() + ")";
												// The teleporter and saver flags combine into four
												// labels, including the case where neither flag is
												// set.
												if(C.isTeleporter) {
													if(!C.isSaver) {
														line += " (only tp)";
													} else {
														line += " (check & tp)";
													}
												} else {
													if(!C.isSaver) {
														line += " (not works)";
													} else {
														line += " (check)";
													}
												}
												Main.Core.sendMessage(sender, line);
											}
										} else {
											Main.Core.sendMessage(sender, "§2" + args[2] + "§7 has no checkers.");
										}
									} else {
										Main.Core.sendMessage(sender, "§4Checkpoint §6" + args[2] + "§4 not found.");
									}
								}
							}
						} else {
							Main.Core.sendMessage(sender, "Right syntax: /" + label + " list");
							Main.Core.sendMessage(sender, "Other syntax: /" + label + " list checkers");
						}
					} else if((args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("delete")) && access >= 2) {
						// An empty checkpoint list is reported before the argument count is
						// checked.
						if(Main.Core.Checkpoints.size() > 0) {
							if(args.length == 2) {
								if(removeCheckpoint(args[1])) {
									sender.sendMessage("Checkpoint §6" + args[1] + "§f successfully removed.");
								} else {
									Main.Core.sendMessage(sender, "Checkpoint §6" + args[1] + "§f not found.");
								}
							} else {
								Main.Core.sendMessage(sender, "Right syntax: /" + label + " " + args[0] + " [name]");
							}
						} else {
							Main.Core.sendMessage(sender, "§4No checkpoints to remove. No checkpoints at all.");
						}
					} else if(args[0].equalsIgnoreCase("rename") && (!(sender instanceof Player) || sender.hasPermission("ACP.Editor"))) {
						if(args.length == 3) {
							Checkpoint Cp;
							if((Cp = Executor.getCheckpoint(args[1])) != null) {
								// This name check ignores case, so renaming Waterfall to waterfall
								// is refused, because the lookup finds Waterfall itself.
								if(Executor.getCheckpoint(args[2]) == null) {
									// Only the Name field changes. Checkers and player records
									// hold the Checkpoint object itself, so they follow the new
									// name.
									Cp.Name = args[2];
									Main.Core.sendMessage(sender, "§7Checkpoint §6" + args[1] + "§7 renamed to §6" + args[2] + "§7.");
								} else {
									Main.Core.sendMessage(sender, "§4Checkpoint §6" + args[2] + "§4 already in use.");
								}
							} else {
								Main.Core.sendMessage(sender, "§4Checkpoint §6" + args[1] + "§4 not found.");
							}
						}
						else {
							Main.Core.sendMessage(sender, "§7Right syntax: /" + label + " rename [cpName] [newCpName]");
						}
					} else if(args[0].equalsIgnoreCase("save") && access >= 2) {
							// Saving is refused when there are no checkpoints and no checkers,
							// even if player records exist.
							if(Main.Core.Checkpoints.size() > 0 | Main.Core.Checkers.size() > 0) {
								String FileName_;
								if(args.length == 1) {
									// With no file argument, the default database file name is
									// used.
									FileName_ = Main.DatabaseFileName;
								} else if(args.length == 2) {
									FileName_ = args[1];
									// A name given by the user must be a bare file name with no
									// directory part; see isPlainFileName.
									if(!isPlainFileName(FileName_)) {
										Main.Core.sendMessage(sender, "§4Invalid file name \"" + FileName_ + "\" !");
										return true;
									}
								} else {
									Main.Core.sendMessage(sender, "Right syntax: /" + label + " save");
									Main.Core.sendMessage(sender, "Right syntax: /" + label + " save [fileName]");
									return true;
								}
								// SaveDatabase also gets the sender; a successful save by a player
								// is announced on the console as well.
								if(Main.Core.SaveDatabase(FileName_, sender)) {
									if(sender instanceof Player) {
										Main.Core.sendMessage(Bukkit.getConsoleSender(), "§2" + ((Player)sender).getName() + " successfully saved.");
									}
									Main.Core.sendMessage(sender, "§2Successfully saved " + Main.Core.Checkpoints.size() + " checkpoints, " + Main.Core.Checkers.size() + " checkers and " + Main.Core.Players.size() + " players.");
								} else {
									Main.Core.sendMessage(sender, "§4Saving process failed.");
								}
							} else {
								Main.Core.sendMessage(sender, "§4No data to save: no checkpoint and no checkers.");
							}
					} else if(args[0].equalsIgnoreCase("version")) {
						Main.Core.sendMessage(sender, "§2===== Advanced Checkpoints =====");
						Main.Core.sendMessage(sender, "§2  -version: §3v1.0 Beta");
						Main.Core.sendMessage(sender, "§2  -author:");
						Main.Core.sendMessage(sender, "§2    -on §3bukkit.org§2: §6ExampleDev");
						Main.Core.sendMessage(sender, "§2    -on §3dev.bukkit.org§2: §6ExampleDeveloper");
						Main.Core.sendMessage(sender, "§2  -made in Hungary");
					} else {
						// Records that a player-only subcommand matched for a non-player sender,
						// so the closing message can give that reason instead of unknown command.
						boolean cmdHitButNotFromThere = false;
						// Each player-only block returns true once a player is handled, so the
						// later if blocks run only for non-players or for words that did not
						// match.
						if((args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("create")) && (!(sender instanceof Player) || sender.hasPermission("ACP.Editor"))) {
							if(sender instanceof Player) {
								if(args.length == 2) {
									if(getCheckpoint(args[1]) == null) {
										// The new checkpoint is placed at the player's current
										// location; names are kept unique ignoring case by the
										// check above.
										Main.Core.Checkpoints.add(new Checkpoint(args[1], ((Player)sender).getPlayer().getLocation()));
										Main.Core.sendMessage(((Player)sender).getPlayer(), "Checkpoint §6" + args[1] + "§f successfully created.");
										Main.Core.sendMessage(Bukkit.getConsoleSender(), "§2" + sender.getName() + "§f created a checkpoint: §6" + args[1]);
									} else {
										Main.Core.sendMessage(((Player)sender).getPlayer(), "§7Name is already in use.");
										Main.Core.sendMessage(Bukkit.getConsoleSender(), "§2" + sender.getName() + " failed to create the §6" + args[1] + "§7 checkpoint because the name is already in use.");
									}
								} else {
									Main.Core.sendMessage(((Player)sender).getPlayer(), "Right syntax: /" + label + " " + args[0] + " [name]");
								}
								return true;
							} else {
								cmdHitButNotFromThere = true;
							}
						}
						if((args[0].equalsIgnoreCase("use") || args[0].equalsIgnoreCase("test")) && (!(sender instanceof Player) || sender.hasPermission("ACP.Editor"))) {
							if(sender instanceof Player) {
								if(args.length == 2) {
									Checkpoint Cp;
									// The player is teleported to the checkpoint's stored
									// location; the player's own checkpoint record is not touched.
									if((Cp = getCheckpoint(args[1])) != null) {
										((Player)sender).getPlayer().teleport(Cp.Loc);
									} else {
										Main.Core.sendMessage(((Player)sender).getPlayer(), "§4Checkpoint §6" + args[1] + "§f not found.");
									}
								} else {
									Main.Core.sendMessage(((Player)sender).getPlayer(), "Right syntax: /" + label + " " + args[0] + " [name]");
								}
								return true;
							} else {
								cmdHitButNotFromThere = true;
							}
						}
						if(args[0].equalsIgnoreCase("add") && access >= 2) {
							if(sender instanceof Player) {
								Player p = ((Player)sender).getPlayer();
								if(args.length == 3) {
									/* ========= /checkpoint add checker, so /acp add point/place/checker/plate ========== */
									if(args[1].equalsIgnoreCase("point") || args[1].equalsIgnoreCase("place") || args[1].equalsIgnoreCase("checker") || args[1].equalsIgnoreCase("plate")) {
										Checkpoint Cp;
										if((Cp = getCheckpoint(args[2])) != null) {
											Checker C;
											// The check for an existing checker uses the player's
											// own location, even when JustLookAt picks a different
											// block below.
											if((C = Checker.get(p.getLocation())) == null) {
												Location L;
												// With JustLookAt, the block that ends the player's
												// line of sight (up to 50 blocks) is used instead of
												// the player's own position.
												if(Main.Core.JustLookAt) {
													List<Block> blocks = p.getLineOfSight(null, 50);
													L = blocks.get(blocks.size() - 1).getLocation();
												} else {
													L = p.getLocation();
												}
												// Only wooden and stone pressure plates can become
												// checkers; any other block is refused, and its
												// material name is shown.
												Material M = L.getBlock().getType();
												if(M == Material.WOOD_PLATE || M == Material.STONE_PLATE) {
													// Checker.Create may return null, in which case
													// nothing is added to the global Checkers list.
													if((C = Checker.Create(L.getBlock(), Cp)) != null) {
														Main.Core.Checkers.add(C);
														// The material name is made readable here;
														// WOOD_PLATE is shown as wood-plate.
														Main.Core.sendMessage(p, "New " + M.toString().toLowerCase().replace("_", "-") + " checker successfully added to checkpoint §6" + args[2] + "§f.");
													} else {
														Main.Core.sendMessage(p, "§4Checker creation failed.");
													}
												} else {
													p.sendMessage("§4The " + M.toString().toLowerCase() + " can't be checker.");
												}
											} else {
												// Moving a checker only swaps its checkPoint
												// reference, and the same object stays in the global
												// Checkers list.
												if(Cp != C.checkPoint) {
													String CName = C.checkPoint.Name;
													C.checkPoint = Cp;
													Main.Core.sendMessage(p, "Plate registered to checkpoint §6" + Cp.Name + "§f instead of §6" + CName + "§f.");
												} else {
													Main.Core.sendMessage(p, "§2This plate is already registered to checkpoint §6" + Cp.Name + "§f.");
												}
											}
										} else {
											p.sendMessage("§4Checkpoint §6" + args[2] + "§4 not found.");
										}
									/* ========= /acp add checkpoint, passed on to /checkpoint set ========== */
									} else if(args[1].equalsIgnoreCase("checkpoint")) {
										// add checkpoint is re-sent as checkpoint set under the
										// player, so the set branch's own permission check
										// applies.
										Bukkit.dispatchCommand(p, "checkpoint set " + args[2]);
									} else {
										Main.Core.sendMessage(p, "Right syntax: /" + label + " add " + args[1] + " [name]");
										Main.Core.sendMessage(p, "Right syntax: /" + label + " add station [name]");
									}
								} else if(args.length >= 2) {
									if(args[1].equalsIgnoreCase("point") || args[1].equalsIgnoreCase("place") || args[1].equalsIgnoreCase("checker") || args[1].equalsIgnoreCase("plate") || args[1].equalsIgnoreCase("station") || args[1].equalsIgnoreCase("checkpoint")) {
										Main.Core.sendMessage(p, "Right syntax: /" + label + " add " + args[1] + " [name]");
									} else {
										Main.Core.sendMessage(p, "Right syntax: /" + label + " add point [name]");
										Main.Core.sendMessage(p, "Right syntax: /" + label + " add station [name]");
									}
								} else {
									Main.Core.sendMessage(p, "Right syntax: /" + label + " add point [name]");
									Main.Core.sendMessage(p, "Right syntax: /" + label + " add station [name]");
								}
								return true;
							} else {
								cmdHitButNotFromThere = true;
							}
						}
						// Reached only when no player-only block returned, so the sender is either
						// a non-player or used an unknown word.
						if(cmdHitButNotFromThere) {
							Main.Core.sendMessage(sender, "§4Only ingame players can use this command.");
						} else {
							Main.Core.sendMessage(sender, "§7Unknown checkpoint command.");
						}
					}
				} else {
					// Players are teleported to their checkpoint; the console gets the version info.
					if(sender instanceof Player) {
						Player P = ((Player)sender).getPlayer();
						Checkpoint CP;
						// With no arguments, a player is sent to the checkpoint stored in their
						// own player record.
						if((CP = getCheckpoint(P)) != null) {
							P.teleport(CP.Loc);
						} else {
							P.sendMessage("§7No checkpoint set.");
						}
					} else {
						// The version text is produced by re-dispatching the version subcommand as
						// the console.
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "acp version");
					}
				}
				return true;
			}
		}
	// Returning false here is what makes the server show the command's usage text.
	return false;
	}
	
	/**
	 * Finds the player's record by name, ignoring case, and returns its checkpoint. It returns
	 * null when no record exists, and the stored checkpoint may itself be null.
	 */
	public Checkpoint getCheckpoint(Player p) {
		String playername = p.getName().toLowerCase();
		for(PlayerData PD : Main.Core.Players) {
			if(PD.getPlayerName().equalsIgnoreCase(playername)) {
				return PD.checkPoint;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first checkpoint whose name matches, ignoring case, or null; create and rename
	 * keep names unique in that same sense.
	 */
	public Checkpoint getCheckpoint(String name) {
		for(int I = 0; I < Main.Core.Checkpoints.size(); I++) {
			if(Main.Core.Checkpoints.get(I).Name.equalsIgnoreCase(name)) {
				return Main.Core.Checkpoints.get(I);
			}
		}
		return null;
	}
	
	/**
	 * Removes only the first match. Name uniqueness on create and rename means at most one exists.
	 * Its checkers go with it, and the players who hold it are left without a checkpoint. Returns
	 * false when none matches.
	 */
	public boolean removeCheckpoint(String name) {
		for(int I = 0; I < Main.Core.Checkpoints.size(); I++) {
			if(Main.Core.Checkpoints.get(I).Name.equalsIgnoreCase(name)) {
				// The checkpoint's checkers leave the global list before the checkpoint itself is
				// removed, so no global entry still points at it.
				Main.Core.Checkers.removeAll(Main.Core.Checkpoints.get(I).getCheckers());
				for(PlayerData PD : Main.Core.Players) {
					// Players are matched by object identity, not by name.
					if(PD.checkPoint == Main.Core.Checkpoints.get(I)) {
						PD.ClearCheckpoint();
					}
				}
				// Removal by index comes only after the player loop, which still needs
				// Checkpoints.get(I).
				Main.Core.Checkpoints.remove(I);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first player record whose name matches, ignoring case, or null when none
	 * matches.
	 */
	public PlayerData getPlayerData(String name) {
		name = name.toLowerCase();
		for(PlayerData PD : Main.Core.Players) {
			if(PD.getPlayerName().equalsIgnoreCase(name)) {
				return PD;
			}
		}
		return null;
	}
	
	/**
	 * Rejects empty names, . and .., and any slash, backslash or colon, then requires File to see
	 * the whole string as its last name part. For example, data.yml passes, while ../data.yml and
	 * C:x fail.
	 */
	private static boolean isPlainFileName(String name) {
		if(name.isEmpty() || name.equals(".") || name.equals("..")) {
			return false;
		}
		if(name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf(':') >= 0) {
			return false;
		}
		return new File(name).getName().equals(name);
	}
	
	/**
	 * Compares whole blocks, so any location in the same block as a checkpoint's stored location
	 * matches; x 10.2 and x 10.9 both fall in block 10. The world must match too.
	 */
	public Checkpoint getCheckpoint(Location loc) {
		for(int I = 0; I < Main.Core.Checkpoints.size(); I++) {
			if(Main.Core.Checkpoints.get(I).Loc.getBlock().equals(loc.getBlock())) {
				return Main.Core.Checkpoints.get(I);
			}
		}
		return null;
	}
}
