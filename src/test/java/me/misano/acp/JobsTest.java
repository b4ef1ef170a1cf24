/*
 * Drives the AdvancedCheckpoints plug-in end to end by starting a StandInServer over a fresh
 * temporary plugins folder, feeding it console lines and checking the text that the console and
 * players print. start builds the server, which registers itself with Bukkit, and run finds it
 * again through Bukkit.getServer, so run relies on start having been called earlier in the same
 * test. All output goes to one buffer that run empties after each call, so each result holds only
 * what its own lines caused. A second start keeps the plugins folder, which is how a test reads
 * back what the first server saved.
 */
package me.misano.acp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Each job of the plug-in, run through the stand-in server with the plug-in loaded from
 * plugin.yml, as the console and players type it.
 */
public class JobsTest {
	/**
	 * JUnit gives each test a new empty folder and deletes it afterwards, so no data file is
	 * present unless the test writes one.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	/**
	 * Console lines and player messages ("[name] text") both land here, in the order they were
	 * printed.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/** Starts a server on the test's plugins folder and returns what it and the lines print. */
	private String start(String... lines) throws Exception {
		// The PrintStream flushes on each println, so the buffer is complete as soon as a line has
		// been handled.
		new StandInServer(plugins.getRoot(), new PrintStream(printed, true, StandardCharsets.UTF_8)).start();
		return run(lines);
	}

	/** Runs more lines on the running server and returns what was printed since the last call. */
	private String run(String... lines) {
		// The constructor put this server into Bukkit, so after a second start this is the newest
		// server.
		StandInServer server = (StandInServer) Bukkit.getServer();
		for (String line : lines) {
			// handle returns false only for "stop"; that disables the plug-in, but any later lines
			// in the array are still handled.
			if (!server.handle(line)) {
				server.stop();
			}
		}
		String out = printed.toString(StandardCharsets.UTF_8);
		// Clearing here is what makes each call return only its own output, for example "" when a
		// line prints nothing.
		printed.reset();
		return out;
	}

	private File database() {
		// The folder name is the plug-in name from plugin.yml, under the plugins folder given to
		// the server.
		return new File(plugins.getRoot(), "AdvancedCheckpoints/checkpoints.java");
	}

	/** An editor steve and a user bob; checkpoint Start at the spawn with a stone plate at 5 64 5. */
	private void startWithCheckerOfStart() throws Exception {
		// The plate is placed before steve steps on it, so he stands on it at 5 64 5 when add
		// checker ties it to Start, which he set at the spawn 0 64 0.
		start("join steve ACP.Use ACP.Editor", "join bob ACP.Use", "as steve acp set Start", "setblock world 5 64 5 stone_plate", "move steve world 5 64 5", "as steve acp add checker Start");
	}

	@Test
	public void enableLoadsNothingAndStopSavesIntoTheDataFolder() throws Exception {
		// A fresh temporary folder has no data file, so enabling loads nothing.
		assertTrue(start().contains("No file to load."));
		assertTrue(run("join steve ACP.Use ACP.Editor", "as steve acp set Start", "stop").contains("Save completed."));
		assertTrue(database().isFile());
	}

	@Test
	public void bareCommandTeleportsToTheEarnedCheckpoint() throws Exception {
		startWithCheckerOfStart();
		assertTrue(run("as bob acp").contains("[bob] §7No checkpoint set."));
		// The first move steps bob onto Start's plate; he then walks away to 9 64 9, and /acp (the
		// slash is stripped by handle) must bring him back to Start at 0 64 0.
		String out = run("move bob world 5 64 5", "move bob world 9 64 9", "as bob /acp", "where bob", "acp");
		assertTrue(out.contains("bob: world 0.0 64.0 0.0"));
		assertTrue(out.contains("-version: §3v1.0 Beta"));
	}

	@Test
	public void helpAndVersion() throws Exception {
		String out = start("acp help", "acp help x", "checkpoint version");
		// This is the format the server's help prints for the plug-in's name, and it shows that
		// the command is named checkpoint with acp reaching it as an alias.
		assertTrue(out.contains("Help: AdvancedCheckpoints\n/checkpoint: /checkpoint ["));
		assertTrue(out.contains("§4Detailed help is not supported."));
		assertTrue(out.contains("§2===== Advanced Checkpoints ====="));
	}

	@Test
	public void setRefusesAUsedNameWrongCountAndTheConsole() throws Exception {
		// Since set START is refused after create Start, names are compared without regard to
		// case, and the X of 3.0 comes from the move to 3 65 4.
		String out = start("join steve ACP.Use ACP.Editor", "move steve world 3 65 4", "as steve acp create Start", "as steve acp set START", "as steve acp set", "acp set Other", "acp info Start");
		assertTrue(out.contains("[steve] Checkpoint §6Start§f successfully created."));
		assertTrue(out.contains("[steve] §7Name is already in use."));
		assertTrue(out.contains("[steve] Right syntax: /acp set [name]"));
		assertTrue(out.contains("§4Only ingame players can use this command."));
		assertTrue(out.contains(" X: 3.0"));
	}

	@Test
	public void useTeleportsOrReportsAnUnknownName() throws Exception {
		// test deep finds Deep regardless of case; respawn first puts steve back at the spawn of
		// world, so the printed nether position can only come from the teleport.
		String out = start("join steve ACP.Use ACP.Editor", "move steve world_nether 1 70 2", "as steve acp set Deep", "respawn steve", "as steve acp test deep", "where steve", "as steve acp use Nowhere");
		assertTrue(out.contains("steve: world_nether 1.0 70.0 2.0"));
		assertTrue(out.contains("[steve] §4Checkpoint §6Nowhere§f not found."));
	}

	@Test
	public void addRegistersMovesAndRefusesPlates() throws Exception {
		startWithCheckerOfStart();
		// Traced in order: plate start hits a plate Start already owns, checkpoint Goal creates
		// Goal, point Goal moves the plate from Start to Goal, place Goal at 0 64 0 meets air,
		// then an unknown name, a missing name, an unknown kind and the console are each refused.
		String out = run("as steve acp add plate start", "as steve acp add checkpoint Goal", "as steve acp add point Goal", "move steve world 0 64 0", "as steve acp add place Goal",
				"as steve acp add plate Nowhere", "as steve acp add plate", "as steve acp add foo Goal", "acp add point Goal");
		assertTrue(out.contains("[steve] §2This plate is already registered to checkpoint §6Start§f."));
		assertTrue(out.contains("[steve] Checkpoint §6Goal§f successfully created."));
		assertTrue(out.contains("[steve] Plate registered to checkpoint §6Goal§f instead of §6Start§f."));
		assertTrue(out.contains("[steve] §4The air can't be checker."));
		assertTrue(out.contains("[steve] §4Checkpoint §6Nowhere§4 not found."));
		assertTrue(out.contains("[steve] Right syntax: /acp add plate [name]"));
		assertTrue(out.contains("[steve] Right syntax: /acp add foo [name]\n[steve] Right syntax: /acp add station [name]"));
		assertTrue(out.contains("Only ingame players can use this command."));
		Main.Core.JustLookAt = true;
		// Seen from eye height 65.62 with yaw 0 and pitch 45, the view drops as fast as it moves
		// along z and first reaches block 0 64 2 near z 2.12, which is where the wood plate is
		// set.
		assertTrue(run("setblock world 0 64 2 wood_plate", "move steve world 0.5 64 0.5 0 45", "as steve acp add plate Goal").contains("[steve] New wood-plate checker successfully added"));
	}

	@Test
	public void steppingOnACheckerSetsItsCheckpointOnce() throws Exception {
		startWithCheckerOfStart();
		run("move steve world 0 64 0", "as steve acp set Goal", "setblock world 8 64 8 wood_plate", "move steve world 8 64 8", "as steve acp add plate Goal");
		String out = run("move bob world 5 64 5");
		assertTrue(out.contains("[bob] §7Checkpoint set."));
		assertTrue(out.contains("§2bob§f registered with checkpoint §6Start§f."));
		// Stepping again on the plate of the checkpoint already held prints nothing at all.
		assertEquals("", run("move bob world 5 64 5"));
		assertTrue(run("move bob world 8 64 8").contains("§2bob§f earned checkpoint §6Goal§f."));
		assertTrue(run("as bob acp info").contains("[bob] §7You have got checkpoint."));
	}

	@Test
	public void respawnReturnsOnlyAPlayerWithACheckpoint() throws Exception {
		startWithCheckerOfStart();
		run("move steve world 2 80 2", "as steve acp set High", "setblock world 6 64 6 stone_plate", "move steve world 6 64 6", "as steve acp add plate High");
		// Without a checkpoint bob keeps the spawn and no message is printed.
		assertEquals("", run("respawn bob"));
		String out = run("move bob world 6 64 6", "respawn bob", "where bob");
		// After stepping on High's plate at 6 64 6, the respawn lands bob at 2 80 2, where steve
		// set High.
		assertTrue(out.contains("[bob] §7Returned to last checkpoint.\nbob: world 2.0 80.0 2.0"));
	}

	@Test
	public void infoOfThePlayerCheckpointsAndCheckers() throws Exception {
		startWithCheckerOfStart();
		assertTrue(run("as steve acp info").contains("[steve] §7You've got no checkpoint."));
		String out = run("move steve world 5 64 5", "as steve acp info", "as steve acp info checkpoint Start", "acp info checker Start\\1", "acp info Start/1", "acp info");
		assertTrue(out.contains("[steve] §7Your checkpoint is: §6Start§7."));
		assertTrue(out.contains("[steve] §7 Has 1 checkers."));
		assertTrue(out.contains("§7 ID: Start/1\n[AdvancedCheckpoints] §7 X: 5"));
		assertTrue(out.contains("-version: §3v1.0 Beta"));
		// Checker IDs take the form name/number, so a number that is too high, a non-number, a
		// missing slash and an unknown name each fail with their own message.
		out = run("acp info Nowhere", "acp info checker Start/2", "acp info checker Start/x", "acp info checker Start", "acp info checker Nowhere/1", "acp info foo bar", "as bob acp info Start");
		assertTrue(out.contains("§4Checkpoint §6Nowhere§4 not found."));
		assertTrue(out.contains("§4ID Start/2 not found."));
		assertTrue(out.contains("§4ID Start/x not found."));
		assertTrue(out.contains("§4Invalid checker ID \"Start\" !"));
		assertTrue(out.contains("§4ID Nowhere/1 not found."));
		assertTrue(out.contains("§7Right syntax: /acp info checker [checkerID]"));
		// bob lacks ACP.Editor, so info with an argument only gets the usage of bare info.
		assertTrue(out.endsWith("[bob] §7Right syntax: /acp info\n"));
	}

	@Test
	public void listGroupsByWorldAndListsCheckers() throws Exception {
		start("join steve ACP.Use ACP.Editor");
		assertTrue(run("acp list", "acp list checkers").contains("There are no any checkpoints yet.\n[AdvancedCheckpoints] There are no any checkers yet."));
		// b is set at the spawn of world and c before a in the nether; the listing below is sorted
		// by world and then by name, so a comes before c.
		run("as steve acp set b", "move steve world_nether 0 64 0", "as steve acp set c", "as steve acp set a");
		assertTrue(run("acp list").contains("There are 3 checkpoints:\n[AdvancedCheckpoints]   -§3world\n[AdvancedCheckpoints]     -§6b\n"
				+ "[AdvancedCheckpoints]   -§3world_nether\n[AdvancedCheckpoints]     -§6a\n[AdvancedCheckpoints]     -§6c\n"));
		run("setblock world_nether 1 64 1 wood_plate", "move steve world_nether 1 64 1", "as steve acp add plate a");
		assertTrue(run("acp list checkers").contains("There is only one checker for §6a§f."));
		assertTrue(run("acp list checkers a").contains("§fa/1§7 (world_nether, 1, 64, 1) (check)"));
		assertTrue(run("acp list checkers b").contains("§2b§7 has no checkers."));
	}

	@Test
	public void removeAndRename() throws Exception {
		// Traced in order: remove with no checkpoints, two sets at the spawn, rename onto goal
		// (taken, ignoring case), a good rename, an unknown name, a missing argument, delete begin
		// (ignoring case), removing it again, remove with no name, and a list that leaves only
		// Goal.
		String out = start("join steve ACP.Use ACP.Editor", "acp remove Start", "as steve acp set Start", "as steve acp set Goal", "acp rename Start goal", "acp rename Start Begin", "acp rename Nowhere x", "acp rename Begin",
				"acp delete begin", "acp remove Begin", "acp remove", "acp list");
		assertTrue(out.contains("§4No checkpoints to remove. No checkpoints at all."));
		assertTrue(out.contains("§4Checkpoint §6goal§4 already in use."));
		assertTrue(out.contains("§7Checkpoint §6Start§7 renamed to §6Begin§7."));
		assertTrue(out.contains("§4Checkpoint §6Nowhere§4 not found."));
		assertTrue(out.contains("§7Right syntax: /acp rename [cpName] [newCpName]"));
		assertTrue(out.contains("\nCheckpoint §6begin§f successfully removed."));
		assertTrue(out.contains("Checkpoint §6Begin§f not found."));
		assertTrue(out.contains("Right syntax: /acp remove [name]"));
		assertTrue(out.contains("There is only one checkpoint called §6Goal§f."));
		startWithCheckerOfStart();
		// Removing Start also drops its checker and bob's earned checkpoint, as the two bob lines
		// show.
		out = run("move bob world 5 64 5", "acp remove Start", "acp list checkers", "as bob acp", "as bob acp info", "stop");
		assertTrue(out.contains("There are no any checkers yet."));
		assertTrue(out.contains("[bob] §7No checkpoint set.\n[bob] §7You've got no checkpoint."));
		assertTrue(out.contains("Save completed."));
	}

	@Test
	public void saveWritesPlainFileNamesOnly() throws Exception {
		assertTrue(start("acp save").contains("§4No data to save: no checkpoint and no checkers."));
		// The ../ name is refused, and the later check that no other.txt exists beside the data
		// folder confirms that nothing was written outside it.
		String out = run("join steve ACP.Use ACP.Editor", "as steve acp set Start", "as steve acp save other.txt", "acp save ../other.txt", "acp save a b");
		assertTrue(out.contains("[steve] §2Successfully saved 1 checkpoints, 0 checkers and 0 players."));
		assertTrue(new File(plugins.getRoot(), "AdvancedCheckpoints/other.txt").isFile());
		assertTrue(out.contains("§4Invalid file name \"../other.txt\" !"));
		assertFalse(new File(plugins.getRoot(), "other.txt").exists());
		assertTrue(out.contains("Right syntax: /acp save [fileName]"));
		run("acp save");
		// The checkpoint's world is not among the server's worlds, which makes the next save fail.
		Main.Core.Checkpoints.add(new Checkpoint("Gone", new org.bukkit.Location(new org.bukkit.World("gone"), 0, 64, 0)));
		assertTrue(run("acp save").contains("§4Saving process failed."));
		// The file from the save at 199 still holds Start after the failed save.
		assertTrue(Files.readString(database().toPath()).contains("Start:"));
	}

	@Test
	public void whatSaveWritesTheNextStartReadsBack() throws Exception {
		startWithCheckerOfStart();
		run("move steve world_nether 1.5 70 -2 90 30", "as steve acp set Deep", "move bob world 5 64 5", "acp save", "stop");
		// A new server has new worlds and players, so the plate and both players must be set up
		// again; only the saved file carries over.
		String out = start("join steve ACP.Use ACP.Editor", "join bob ACP.Use", "setblock world 5 64 5 stone_plate");
		assertTrue(out.contains("§2Successfully loaded."));
		out = run("acp list", "acp list checkers Start", "as bob acp info", "move steve world 5 64 5", "respawn bob", "as steve acp use Deep", "where steve");
		assertTrue(out.contains("-§3world\n[AdvancedCheckpoints]     -§6Start\n[AdvancedCheckpoints]   -§3world_nether\n[AdvancedCheckpoints]     -§6Deep"));
		assertTrue(out.contains("§fStart/1§7 (world, 5, 64, 5) (check)"));
		assertTrue(out.contains("[bob] §7You have got checkpoint."));
		assertTrue(out.contains("[steve] §7Checkpoint set."));
		assertTrue(out.contains("[bob] §7Returned to last checkpoint."));
		assertTrue(out.contains("steve: world_nether 1.5 70.0 -2.0 90.0 30.0"));
	}

	@Test
	public void aHandWrittenFileWithOneDigitValuesAndAWorldNotLoadedLoads() throws Exception {
		database().getParentFile().mkdirs();
		// Checkpoint G lies in world gone, which the server does not have, giving the one reported
		// problem; carl's checkpoint is G. Checkpoint B gives only X: 1, and steve is later placed
		// at 1 64 0 with yaw and pitch 0.
		Files.writeString(database().toPath(), "World: gone\nCheckpoints:\nG:\nX: 1\nend.\nend.\n"
				+ "World: world\nCheckpoints:\nA:\nX: 5\nY: 64\nZ: 7\nPitch: 30\nend.\nB:\nX: 1\nend.\nend.\nPlayers:\nbob: A\ncarl: G\nend.\nend.\n");
		String out = start("acp info A", "join steve ACP.Use ACP.Editor", "as steve acp use B", "where steve", "join bob ACP.Use", "as bob acp info", "stop");
		assertTrue(out.contains("§eLoaded with one problem."));
		assertTrue(out.contains(" X: 5.0"));
		assertTrue(out.contains(" Z: 7.0"));
		assertTrue(out.contains("steve: world 1.0 64.0 0.0 0.0 0.0"));
		assertTrue(out.contains("[bob] §7You have got checkpoint."));
		assertTrue(out.contains("Save completed."));
	}

	@Test
	public void accessNeedsUseAndEditorCommandsNeedEditor() throws Exception {
		String out = start("join eve", "join bob ACP.Use", "as eve acp set Start", "as bob acp set Start", "as bob acp list", "as bob acp save", "as bob acp rename a b", "as bob acp add plate a");
		// Without ACP.Use eve only gets the command's usage, which the server sends when the
		// executor returns false.
		assertTrue(out.contains("[eve] /acp ["));
		assertFalse(out.contains("[eve] §"));
		// Splitting with limit -1 keeps every piece, so pieces minus one counts the refusals:
		// five, one each for set, list, save, rename and add.
		assertEquals(5, out.split("\\[bob\\] §7Unknown checkpoint command.", -1).length - 1);
	}

	@Test
	public void reloadSavesThenLoadsAndACheckpointIsFoundByItsBlock() throws Exception {
		start("join steve ACP.Use ACP.Editor", "move steve world 3.5 65 4.2", "as steve acp set Start");
		Main.Core.onReload();
		assertTrue(database().isFile());
		// Both 3.5 65 4.2, where Start was set, and 3.9 65.1 4 floor to block 3 65 4, while 2 65 4
		// is a different block and finds nothing.
		assertEquals("Start", ACPCE.Executor.getCheckpoint(new org.bukkit.Location(Bukkit.getWorld("world"), 3.9, 65.1, 4)).Name);
		assertEquals(null, ACPCE.Executor.getCheckpoint(new org.bukkit.Location(Bukkit.getWorld("world"), 2, 65, 4)));
		// Saving and then loading on reload still leaves a single checkpoint.
		assertEquals(1, Main.Core.Checkpoints.size());
	}
}
