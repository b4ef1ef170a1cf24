// Stand-in for a Minecraft server that runs the Bukkit API (no registry we reach serves one): it
// does the host's part for the one plug-in that plugin.yml names, and no more.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps the worlds "world" and "world_nether" (spawn 0 64 0) and reads console lines:
 * <pre>
 * join &lt;player&gt; [&lt;permission&gt;...]             the player joins at the spawn of world
 * as &lt;player&gt; &lt;command line&gt;                   the player types a command (the / is optional)
 * move &lt;player&gt; &lt;world&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt; [&lt;yaw&gt; &lt;pitch&gt;]   steps on a plate there, if any
 * setblock &lt;world&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt; &lt;material&gt;
 * respawn &lt;player&gt;                           dies and respawns at the spawn of world, or where a handler says
 * where &lt;player&gt;                             prints world, x, y, z, yaw and pitch
 * stop                                       disables the plug-in and ends
 * </pre>
 * Any other line is a command typed at the console.
 */
public class StandInServer implements Server, PluginManager {
	private record Handler(Listener listener, Method method) {
	}

	private final File pluginsFolder;
	private final PrintStream out;
	private final List<World> worlds = List.of(new World("world"), new World("world_nether"));
	private final List<PluginCommand> commands = new ArrayList<>();
	private final Map<String, PluginCommand> commandsByLabel = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** The plug-in's data folder will be pluginsFolder/&lt;name&gt;; all output goes to out. */
	public StandInServer(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && server.handle(line)) {
		}
		server.stop();
	}

	/** Loads the plug-in that plugin.yml on the class path names, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	public void start() throws IOException, ReflectiveOperationException {
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		pluginsFolder.mkdirs();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, this, new File(pluginsFolder, name));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey(), (String) entry.getValue().getOrDefault("usage", "/<command>"));
			commands.add(command);
			commandsByLabel.put(entry.getKey().toLowerCase(), command);
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", List.of())) {
				commandsByLabel.put(alias.toString().toLowerCase(), command);
			}
		}
		plugin.onEnable();
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Carries out one console line; false for "stop". A fault is printed, not thrown. */
	public boolean handle(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0].toLowerCase()) {
			case "":
				break;
			case "stop":
				return false;
			case "join":
				players.put(words[1].toLowerCase(), new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)), worlds.get(0).getSpawnLocation(), out));
				break;
			case "as":
				dispatchCommand(player(words[1]), line.trim().split(" +", 3)[2].replaceFirst("^/", ""));
				break;
			case "move":
				Player mover = player(words[1]);
				Location from = mover.getLocation();
				Location to = new Location(world(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), words.length > 7 ? Float.parseFloat(words[6]) : from.getYaw(), words.length > 7 ? Float.parseFloat(words[7]) : from.getPitch());
				mover.teleport(to);
				Block block = to.getBlock();
				if (block.getType() == Material.STONE_PLATE || block.getType() == Material.WOOD_PLATE) {
					callEvent(new PlayerInteractEvent(mover, Action.PHYSICAL, block));
				}
				break;
			case "setblock":
				world(words[1]).getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])).setType(Material.valueOf(words[5].toUpperCase()));
				break;
			case "respawn":
				PlayerRespawnEvent respawn = new PlayerRespawnEvent(player(words[1]), worlds.get(0).getSpawnLocation());
				callEvent(respawn);
				respawn.getPlayer().teleport(respawn.getRespawnLocation());
				break;
			case "where":
				Location at = player(words[1]).getLocation();
				out.println(words[1] + ": " + at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ() + " " + at.getYaw() + " " + at.getPitch());
				break;
			default:
				dispatchCommand(console, line.trim());
			}
		} catch (RuntimeException e) {
			out.println("Error: " + e);
		}
		return true;
	}

	private Player player(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			throw new IllegalArgumentException("no player " + name);
		}
		return player;
	}

	private World world(String name) {
		World world = getWorld(name);
		if (world == null) {
			throw new IllegalArgumentException("no world " + name);
		}
		return world;
	}

	/** Calls each registered @EventHandler method whose parameter takes this event. */
	private void callEvent(Object event) {
		for (Handler handler : handlers) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException("event handler failed: " + e.getCause(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, JavaPlugin owner) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(listener, method));
			}
		}
	}

	@Override
	public List<World> getWorlds() {
		return worlds;
	}

	@Override
	public World getWorld(String name) {
		for (World world : worlds) {
			if (world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}

	@Override
	public CommandSender getConsoleSender() {
		return console;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commandsByLabel.get(name.toLowerCase());
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	/** By plugin.yml's names and aliases; "help &lt;plugin name&gt;" lists that plug-in's commands. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		PluginCommand command = getPluginCommand(words[0]);
		if (command != null) {
			return command.execute(sender, words[0], args);
		}
		if (words[0].equalsIgnoreCase("help")) {
			if (args.length == 1 && args[0].equalsIgnoreCase(plugin.getName())) {
				sender.sendMessage("Help: " + plugin.getName());
				for (PluginCommand each : commands) {
					sender.sendMessage("/" + each.getName() + ": " + each.getUsage().replace("<command>", each.getName()));
				}
			} else {
				sender.sendMessage("No help for " + String.join(" ", args));
			}
			return true;
		}
		sender.sendMessage("Unknown command.");
		return false;
	}
}
