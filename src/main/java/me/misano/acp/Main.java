/*
 * Enables the plugin by registering the checkpoint command and two event listeners, then keeps
 * checkpoints, checkers and player-to-checkpoint assignments in three shared lists that other
 * classes reach through the static Core reference. These lists are persisted to one text file in
 * the plugin's data folder. SaveDatabase groups objects by loaded world and writes them as
 * indented sections closed by "end." lines, and the private LoadDatabase reads that layout back
 * with a stage-numbered state machine. getCoord and clearString are the loader's parsing helpers,
 * and sendMessage routes each report either to a player or, prefixed, to the console. onEnable
 * must run first, since it sets Core, Folder and the lists that saving and loading rely on.
 */
package me.misano.acp;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Stays null until onEnable runs, and is then the single instance used by the static accesses
	 * below.
	 */
	public static Main Core = null;
	public Logger log = Logger.getLogger("Minecraft");
	/**
	 * Each list is replaced as a whole by the loader when the matching section's end. line is
	 * read.
	 */
	public List<Checkpoint> Checkpoints;
	public List<Checker> Checkers;
	public List<PlayerData> Players;
	public String prefix;
	public boolean JustLookAt = false;
	/**
	 * onEnable sets this to the data folder's absolute path, and both save and load build their
	 * file paths from it.
	 */
	public static String Folder = "notCalculatedYet";
	/**
	 * The same name is used by enable, disable and reload, so all three read and write one file.
	 */
	public static String DatabaseFileName = "checkpoints.java";
	public Location NullPoint;
	
	/**
	 * Order matters: Core must be set before anything uses it, Folder before a path is built, and
	 * the lists before LoadDatabase, which only replaces them section by section and prints their
	 * sizes.
	 */
	public void onEnable(){
		Core = this;
		prefix = "[" + getName() + "] ";
     	this.getCommand("checkpoint").setExecutor(new ACPCE());
		this.getServer().getPluginManager().registerEvents(new PressureEventer(),this);
		this.getServer().getPluginManager().registerEvents(new RespawnEvent(),this);
		Folder = this.getDataFolder().getAbsolutePath();
		// NullPoint is the spawn location of the first world in the server's world list at enable
		// time.
		NullPoint = getServer().getWorlds().get(0).getSpawnLocation();
		Checkpoints = Lists.newArrayList();
		Checkers = Lists.newArrayList();
		Players = Lists.newArrayList();
		LoadDatabase(DatabaseFileName,Bukkit.getConsoleSender());
	}
	/**
	 * With the console as output, the saved-by header line reads as an automatic save.
	 */
	public void onDisable(){
		SaveDatabase(DatabaseFileName,Bukkit.getConsoleSender());
	}
	/**
	 * Writes the current state and reads it straight back, so the live lists are rebuilt from the
	 * file just written.
	 */
	public void onReload(){
		SaveDatabase(DatabaseFileName,Bukkit.getConsoleSender());
		LoadDatabase(DatabaseFileName,Bukkit.getConsoleSender());
	}
	
	/**
	 * A player gets the message as it is, and any other sender gets it behind the plugin-name
	 * prefix.
	 */
	public void sendMessage(CommandSender sender,String message){
		if(sender instanceof Player){((Player) sender).getPlayer().sendMessage(message);}else{
			sender.sendMessage(prefix + message);
		}
	}
	
	
	
	/**
	 * Writes every checkpoint, checker and player that holds one to the file fileName in Folder.
	 * LoadDatabase builds the same path, so the two must change together. Returns false on any
	 * failure, after telling output why.
	 */
	public boolean SaveDatabase(String fileName,CommandSender output){
		File file = new File(Folder);
		// A failure to create the folder is only reported, and the method goes on, so the
		// temp-file creation below then reports its own failure.
		if(!file.exists()){
			if(!file.mkdir()){
				Core.sendMessage(output, "§cFailed to create " + file.getName() + " folder!");
				Core.sendMessage(output, "§8Address: \"" + Folder + "\"");
			}
		}
		// Written to a temporary file first, which replaces the old file only once it is complete,
		// so a failure from here on keeps the previous copy.
		file = new File(Folder, fileName + ".tmp");
		// A temp file left by an earlier failed save is removed first. If it can't be removed,
		// nothing is written.
		if(file.exists()){
			if(!file.delete()){
				this.sendMessage(output, "§cFailed to delete " + fileName + " file!");
				return false;
			}
		}
		try{
			file.createNewFile();
		}catch(IOException e){
			this.sendMessage(output, "§cFailed to create " + fileName + " file!");
			Core.sendMessage(output, "§8Address: \"" + file.getAbsolutePath() + "\"");
			this.sendMessage(output, "§4" + e.getMessage());
			return false;
		}
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsoluteFile()));
			int worldIndex;
			// Worlds, LLCp and LLC are parallel lists where index i holds the i-th loaded world's
			// name and the checkpoints and checkers in it. For example, with worlds [world,
			// world_nether], a checkpoint in world_nether lands in LLCp.get(1).
			List<String> Worlds = Lists.newArrayList();
			List<List<Checkpoint>> LLCp = Lists.newArrayList();
			List<List<Checker>> LLC = Lists.newArrayList();
			for(World world:Bukkit.getWorlds()){
				Worlds.add(world.getName());
				LLCp.add(Lists.newArrayList());
				LLC.add(Lists.newArrayList());
			}
			for(Checkpoint checkpoint:Checkpoints){
				// An object whose world is not loaded aborts the whole save, and the previous file
				// is kept.
				if((worldIndex = Worlds.indexOf(checkpoint.Loc.getWorld().getName())) > -1){
					LLCp.get(worldIndex).add(checkpoint);
				}else{
					sendMessage(output, "§cImpossible error occoured while saving checkpoints!");
					if(output instanceof Player){
						sendMessage(Bukkit.getConsoleSender(), "§cImpossible error occoured while §2" + ((Player) output).getPlayer().getName() + "§c saved the checkpoints!");
					}
					bw.close();
					return false;
				}
			}
			for(Checker checker:Checkers){
				if((worldIndex = Worlds.indexOf(checker.Plate.getWorld().getName())) > -1){
					LLC.get(worldIndex).add(checker);
				}else{
					sendMessage(output, "§cImpossible error occoured while saving checkers!");
					if(output instanceof Player){
						sendMessage(Bukkit.getConsoleSender(), "§cImpossible error occoured while §2" + ((Player) output).getPlayer().getName() + "§c saved the checkers!");
					}
					bw.close();
					return false;

				}
			}
			// Most lines end with a carriage return and some with newlines. The loader's readLine
			// treats either as a line end, so a doubled one gives a blank line. The loader logs
			// and skips these header lines as unknown top-level text.
			bw.write("Custom-structured java database file\r");
			bw.write("	created by: ExampleAuthor\r");
			if(output instanceof Player){
				bw.write("	saved by: " + output.getName() + '\r' + '\r');
			}else{
				bw.write("	automaticly saved" + "\r\r");
			}
			if(Worlds.size() > 0){
				for(worldIndex = 0;worldIndex < Worlds.size(); worldIndex++){
					// A world with entries gets its own World: line followed by Checkpoints: and
					// Checkers: sections, each closed by end.; a world with none gets the suffix
					// appended to that same line.
					bw.write("World: " + Worlds.get(worldIndex));
					if(LLCp.get(worldIndex).size() > 0 || LLC.get(worldIndex).size() > 0){
						bw.write("\n");
						if(LLCp.get(worldIndex).size() > 0){
							bw.write("	Checkpoints:\r");
							for(Checkpoint checkpoint:LLCp.get(worldIndex)){
								// Each line from getSaveData is indented by two tabs; the loader
								// strips the indentation and starts a new entry at a line
								// containing a colon.
								for(String line:checkpoint.getSaveData()){
									bw.write("		" + line + '\r');
								}
							}
							bw.write("		end." + "\r\r");
						}else{
							bw.write("	No checkpoints in this world" + "\n\n");
						}
						if(LLC.get(worldIndex).size() > 0){
							bw.write("	Checkers:\r");
							for(Checker checker:LLC.get(worldIndex)){
								for(String line:checker.getSaveData()){
									bw.write("		" + line + '\r');
								}
							}
							bw.write("		end." + "\r\r");
						}else{
							bw.write("	No checkers in this world" + "\n\n");
						}
					}else{
						bw.write(" has no checkpoints nor checkers" + "\n\n");
					}
				}
			}else{
				bw.write("No checkpoints at all" + "\n");
				bw.write("No checkers at all" + "\n\n");
			}
			// The players section comes after every world and is written only when the list is
			// non-empty. The closing end. line below is what stops the loader.
			if(Core.Players.size() > 0){
				bw.write("Players:" + '\r');
				for(PlayerData playerData:Core.Players){
					// Written as name:checkpointName, the form that the loader's stage 6 splits at
					// the first colon. A player left without a checkpoint has none to write.
					if(playerData.checkPoint == null){continue;}
					bw.write("	" + playerData.getPlayerName() + ":" + playerData.checkPoint.Name + '\r');
				}
				bw.write("	end." + '\r' + '\r');
			}
			bw.write("end.");
			bw.close();
			Files.move(file.toPath(), new File(Folder, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}catch(IOException e){
			Core.sendMessage(output, "§cFailed to write the " + fileName + " file!");
			Core.sendMessage(output, "§4" + e.getMessage());
			return false;
		}
		Core.sendMessage(output, "§2Save completed.");
		return true;
	}
	
	
	
	/**
	 * Loads fileName from Folder if it exists and turns the loadResult into one status line.
	 * Problem 0 reports the error count, 1 a read or open failure, and 2 a close failure, with the
	 * count appended. When a player asked, the console gets the same two lines as well.
	 */
	public void LoadDatabase(String fileName,CommandSender output){
		File file = new File(Folder, fileName);
		if(file.exists()){
			loadResult lR;
			String message;
			if((lR = LoadDatabase(file,output)).Problem == 0){
				if(lR.Errors == 0){
					message = "§2Successfully loaded.";
				}else if(lR.Errors == 1){
					message = "§eLoaded with one problem.";
				}else{
					message = "§eLoaded with " + lR.Errors + " problems.";
				}
			}else{
				message = "";
				switch(lR.Problem){
				case 1:
					message += "§cLoading failed because of reading problems!";break;
				case 2:
					message += "§eLoading ended, but couldn't close the file!";break;
				}
				if(lR.Errors > 0){
					if(lR.Errors == 1){
						message += "§e" + " ( 1 problem )";
					}else{
						message += "§e" + " ( " + lR.Errors + " problem )";
					}
				}
			}
			if(output instanceof Player){
				Core.sendMessage(Bukkit.getConsoleSender(), message);
				// A count of zero shows as a red null, so 0 checkpoints and 3 checkers read
				// "Loaded: null checkpoints, 3 checkers".
				Core.sendMessage(Bukkit.getConsoleSender(), ("§7Loaded: " + Core.Checkpoints.size() + " checkpoints, " + Core.Checkers.size() + " checkers").replace(" 0", " §4null§7"));
			}
			Core.sendMessage(output, message);
			Core.sendMessage(output, ("§7Loaded: " + Core.Checkpoints.size() + " checkpoints, " + Core.Checkers.size() + " checkers").replace(" 0", " §4null§7"));
		}else{
			this.sendMessage(output, "§8No file to load.");
		}
	}
	/**
	 * Stage 0 is top level, 1 inside a world, 2 a checkpoint list, 3 one checkpoint's fields, 4 a
	 * checker list, 5 one checker's fields, and 6 the players section. Entries build up in temp
	 * lists that are published to the live fields at their section's end., and the returned
	 * loadResult carries the problem code and the error count.
	 */
	private loadResult LoadDatabase(File file,CommandSender output){
		int errors = 0;
		List<Checkpoint> CpTemp = Lists.newArrayList();
		List<PlayerData> PlayerTemp = Lists.newArrayList();
		List<Checker> CheckersTemp = Lists.newArrayList();
		try{
			FileInputStream FIS = new FileInputStream(file);
			InputStreamReader ISR = new InputStreamReader(FIS);
			BufferedReader br = new BufferedReader(ISR);
			String line;
			byte stage = 0;
			Checkpoint checkpoint = null;
			PreChecker preChecker = null;
			World world = null;
			loop:
			try{
				while((line = br.readLine()) != null){
					// Leading spaces and tabs are removed first, so indentation never affects
					// which header or field a line matches.
					line = clearString(line);
					Core.sendMessage(Bukkit.getConsoleSender(), "stage: " + stage + "\n" + line);
					String UPPERED = line.toUpperCase();
					// A world or players header ends the world being read.
					if(stage == 1 && (UPPERED.startsWith("WORLD:") || UPPERED.equals("PLAYERS:"))){
						// Falling back to stage 0 here lets the same line be handled as a
						// top-level header by the switch below.
						stage = 0;
					}
					if(UPPERED.equalsIgnoreCase("END.")){
						switch(stage){
						case 1:
							stage = 0;
						case 2:
							// CpTemp collects across all worlds, so publishing it after each world
							// leaves the field holding every checkpoint read so far.
							Checkpoints = CpTemp;
							stage = 1;
							break;
						case 3:
							// The finished checkpoint is stored as a new Checkpoint built from its
							// name and a clone of the location edited in stage 3.
							CpTemp.add(new Checkpoint(checkpoint.Name, checkpoint.Loc.clone()));
							checkpoint = null;
							stage = 2;
							break;
						case 4:
							Checkers = CheckersTemp;
							stage = 1;
							break;
						case 5:
							CheckersTemp.add(Checker.Fix(preChecker));
							stage = 4;
							break;
						case 6:
							Players = PlayerTemp;
							stage = 0;
							break;
						// While in stage 0, an "end." line stops reading, except the ones
						// belonging to a world whose name was not found.
						case 0:
							if(world != null){break loop;}
							break;
						}//stage switch
					}else{//END.
						switch(stage){
						case 0:
							// The world name is the text after "World:" with its leading blanks
							// removed. An unknown world keeps stage 0, so the lines of its section
							// are only logged.
							if(UPPERED.equals("PLAYERS:")){
								stage = 6;
							}else if(UPPERED.length() >= 6){
								if(UPPERED.substring(0, 6).equalsIgnoreCase("WORLD:")){
									world = Bukkit.getWorld(line = (clearString(line.substring(6))));
									if(world != null){
										Core.sendMessage(Bukkit.getConsoleSender(), "§2World found: " + line);
										stage = 1;
									}else{
										Core.sendMessage(Bukkit.getConsoleSender(), "Word is not a world: " + line);
									}
								}else{
									Core.sendMessage(Bukkit.getConsoleSender(), "\"" + UPPERED.substring(0, 5) + "\" != \"WORLD:\"");
								}
							}else{
								Core.sendMessage(Bukkit.getConsoleSender(), "Line is too short: \"" + line + "\"");
							}
							break;
						case 1:
							if(UPPERED.equalsIgnoreCase("CHECKPOINTS:")){
								stage = 2;
							}else if(line.equalsIgnoreCase("CHECKERS:")){
								stage = 4;
							}
							break;
						case 2:
						case 4:
							// The entry is named by the text before the first colon. For example,
							// "Spawn:" opens checkpoint Spawn and moves to stage 3, or for a
							// checker to stage 5. Lines without a colon are ignored here.
							if(line.contains(":") && line.length() > 1){// new CP or Checker
								if(line.length() > 1){
									if(stage == 2){
										if((checkpoint = Checkpoint.getUncomplete(world, line.substring(0, line.indexOf(":")))) != null){
											stage = 3;
										}else{
											// failed to create an empty checkpoint
											this.sendMessage(output, "§4Failed to create an empty checkpoint.");
											errors++;
										}
									}else{//checker editing
										if((preChecker = PreChecker.create(line.substring(0, line.indexOf(":")))) != null){
											// The checker is in the world of the enclosing
											// World: header.
											preChecker.worldName = world.getName();
											stage = 5;
										}else{
											this.sendMessage(output, "§4Checkpoint §6" + line.substring(0, line.indexOf(":")) + "§4 not found for a checker.");
											errors++;
										}//end of pre checker creation
									}
								}
							}//end of checkpoint/checker edit
							break;
						case 3:
							// Pitch and yaw are tested before the coordinates, so their lines
							// never reach getCoord. A value that won't parse counts an error and
							// still sets the angle to 0, so "pitch: abc" leaves pitch 0.
							if(UPPERED.contains("PITCH:")){
								float v = 0;
								if((line = clearString(line.substring(UPPERED.indexOf("PITCH:") + 6))).length() > 0){
									try{
										v = Float.parseFloat(line);
									}catch(NumberFormatException e){
										this.sendMessage(output, "§4Failed to read the pitch of checkpoint §6" + checkpoint.Name + "§4!");
										this.sendMessage(output, "§4Caused because value (" + line + ") is not in the correct numberic format.");
										errors++;
									}
									checkpoint.Loc.setPitch(v);
								}else{
									this.sendMessage(output, "§4Failed to read the pitch of checkpoint §6" + checkpoint.Name + "§4!");
									this.sendMessage(output, "§4Caused because value can't be evaluated.");
									errors++;
								}
							}else if(UPPERED.contains("YAW:")){
								float v = 0;
								if((line = clearString(line.substring(UPPERED.indexOf("YAW:") + 4))).length() > 0){
									try{
										v = Float.parseFloat(line);
									}catch(NumberFormatException e){
										this.sendMessage(output, "§4Failed to read the yaw of checkpoint §6" + checkpoint.Name + "§4!");
										this.sendMessage(output, "§4Caused because value (" + line + ") is not in the correct numberic format.");
										errors++;
									}
									checkpoint.Loc.setYaw(v);
								}else{
									this.sendMessage(output, "§4Failed to read the yaw of checkpoint §6" + checkpoint.Name + "§4!");
									this.sendMessage(output, "§4Caused because value can't be evaluated.");
									errors++;
								}
							}else if(checkpoint != null){// coordinate edit
								coordResult cR;
								// getCoord names the axis the line set. NONE means no axis matched
								// or the value was unreadable, and its error count is added either
								// way.
								if((cR = getCoord(line,output,"checkpoint §6" + checkpoint.Name)).coordType != coordResult.CoordType.NONE){
									switch(cR.coordType){
									case X:
										checkpoint.Loc.setX(cR.Value);
										break;
									case Y:
										checkpoint.Loc.setY(cR.Value);
										break;
									case Z:
										checkpoint.Loc.setZ(cR.Value);
										break;
									}
								}
								if(cR.Errors > 0){errors += cR.Errors;}
							}else{
								this.sendMessage(output, "§4Unexplained checkpoint editing: no checkpoint to modify.");
								errors++;
							}
							break;
						case 5:
							if(preChecker != null){// coordinate edit
								coordResult cR;
								if((cR = getCoord(line,output,"a checker")).coordType != coordResult.CoordType.NONE){
									switch(cR.coordType){
									case X:
										preChecker.X = cR.Value;
										break;
									case Y:
										preChecker.Y = cR.Value;
										break;
									case Z:
										preChecker.Z = cR.Value;
										break;
									}
								}
								if(cR.Errors > 0){errors += cR.Errors;}
							}else{
								this.sendMessage(output, "§4Unexplained checker editing: no checker to modify.");
								errors++;
							}
							break;
						case 6:
							// Each player line is name:checkpoint, split at the first colon.
							// "steve: Start" gives the name steve and, after the leading spaces
							// are removed, the checkpoint Start. An unknown checkpoint still adds
							// the player without one and counts an error.
							String name = line.substring(0, line.indexOf(":"));
							if(name.length() > 0){
								for(line = line.substring(line.indexOf(":") + 1);line.indexOf(" ") == 0;line = line.substring(1)){}
								if(line.length() > 0){
									if((checkpoint = ACPCE.Executor.getCheckpoint(line)) != null){
										PlayerTemp.add(new PlayerData(name,checkpoint));
									}else{
										this.sendMessage(output, "§4Checkpoint §6" + line + "§4 not found for §2" + name + "§4!");
										PlayerTemp.add(new PlayerData(name,null));
										errors++;
									}
								}else{
									this.sendMessage(output, "§Checkpoint can't be evaluated for §2" + name + "§4!");
									errors++;
								}
							}else{// no name provided
								this.sendMessage(output, "§4Invalid playername: <null>!");
								errors++;
							}
							break;
						}
					}
				}// end of reading lines
			}catch(IOException e){
				// A read failure returns problem 1, and the sections already closed by end. stay
				// published.
				this.sendMessage(output, "§cFailed to read the §7" + file.getName() + "§cfile!");
				this.sendMessage(output, "§4" + e.getMessage());
				return new loadResult((byte) 1,errors++);
			}
			try{
				br.close();
			}catch(IOException e){
				this.sendMessage(output, "§cFailed to close the §7" + file.getName() + "§cfile!");
				this.sendMessage(output, "§4" + e.getMessage());
				return new loadResult((byte) 2,errors++);
			}
			try{
				ISR.close();
				FIS.close();
			}catch(IOException e){
				this.sendMessage(output, "§cFailed to close the §7" + file.getName() + "§c file!");
				return new loadResult((byte) 2,errors++);
			}
		}catch(IOException ioe){
			this.sendMessage(output, "§cFailed to open the §7" + file.getName() + "§cfile!");
			return new loadResult((byte) 1,errors++);
		}
		// Problem 0 is returned even when errors were counted; the caller tells the two apart by
		// the error count.
		return new loadResult((byte) 0,errors);
	}
	/**
	 * Finds the first of X, Y and Z whose letter followed by a colon appears in the line, ignoring
	 * case, and parses the text after the line's first colon as a double. It returns NONE with 0.0
	 * when no axis matches, or NONE with one error when the value is empty or not a number. For
	 * example, "y: 64" skips X, matches Y and returns Y with 64.0.
	 */
	public coordResult getCoord(String line,CommandSender output,String objName){
		int errors = 0;
		String UPPERED = line.toUpperCase();
		// coordChar steps through 0, X, Y and Z, and the check at the end of the body stops the
		// loop once Z has been tried.
		for(char coordChar = 0;;){
			if(coordChar == 0){coordChar = 'X';
			}else if(coordChar == 'X'){coordChar = 'Y';
			}else if(coordChar == 'Y'){coordChar = 'Z';
			}
			if(UPPERED.contains(coordChar + ":")){// x or y or z
				Double coord;
				// The trimmed value must not be empty. "X: 12.5" gives 12.5 and "X: 5" gives 5.
				if((line = clearString(line.substring(line.indexOf(":") + 1))).length() > 0){
					coord = null;
					try{
						coord = Double.parseDouble(line);
					}catch(NumberFormatException e){
						this.sendMessage(output, "§4Failed to read " + coordChar + " position of " + objName + "§4!");
						this.sendMessage(output, "§4Caused because value (" + line + ") is not in the correct numberic format.");
						errors++;
						// no coordinate found
						break;
					}
					switch(coordChar){
					case 'X':
						return new coordResult(coordResult.CoordType.X,coord,errors);
					case 'Y':
						return new coordResult(coordResult.CoordType.Y,coord,errors);
					case 'Z':
						return new coordResult(coordResult.CoordType.Z,coord,errors);
					}
				}else{
					this.sendMessage(output, "§4Failed§4 to read " + coordChar + " position of " + objName + "§4!");
					this.sendMessage(output, "§4Caused because value can't be evaluated.");
					errors++;
					// no coordinate found
				}
				// The search stops at the first axis whose label is present, even when its value
				// was unusable.
				break;
			}//end of X/Y/Z
			if(coordChar == 'Z'){break;}
		}//end of coordinate checking
		return new coordResult(coordResult.CoordType.NONE,0.0,errors);
	}
	
	/**
	 * Removes leading spaces and tabs only and keeps trailing ones, so a doubly indented end. line
	 * becomes end..
	 */
	public String clearString(String string){
		while(string.indexOf(" ") == 0 || string.indexOf("	") == 0){
			string = string.substring(1);
		}
		return string;
	}
}
