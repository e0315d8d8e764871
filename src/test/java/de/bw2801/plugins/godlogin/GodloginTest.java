/*
 * Runs the GodLogin plugin end to end. Each test may write config.yml first, then starts a
 * ConsoleServer on its own temporary folder and feeds it action lines. It then checks what reached
 * System.out, the players' state or the saved settings. printed() reads and empties one shared
 * buffer, so each assertion sees only output since the previous read. Calling start() again in the
 * same folder makes the new server read the file the last one saved.
 */
package de.bw2801.plugins.godlogin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.ConsoleServer;

// Drives the plugin as built, through the console stand-in server, each test in its own working folder.
class GodloginTest {
	/**
	 * A fresh folder per test, so a config.yml written in one test never reaches another; a second
	 * start() in the same test reuses it.
	 */
	@TempDir
	File dir;
	ConsoleServer server;
	/**
	 * Gathers everything printed, since messages, broadcasts and the health lines of events all go
	 * to System.out.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream stdout = System.out;

	@BeforeEach
	void capture() {
		// Encodes as UTF-8 because printed() decodes with UTF-8, which keeps the section sign of
		// colour codes intact; autoflush puts each println in the buffer at once.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void release() {
		System.setOut(stdout);
	}

	/**
	 * Matches the data folder ConsoleServer gives the plugin, plugins/<name>/ under the work
	 * folder, given the plugin.yml name GodLogin.
	 */
	Path configFile() {
		return dir.toPath().resolve("plugins/GodLogin/config.yml");
	}

	void configure(String yaml) throws IOException {
		// Must come before start(), because the plugin reads the file when enabled; keys left out
		// take the plugin's defaults.
		Files.createDirectories(configFile().getParent());
		Files.writeString(configFile(), yaml);
	}

	void start(String... actions) throws Exception {
		// Loads the compiled plugin from target/classes, relative to the working directory, so
		// classes and plugin.yml must be built first; a later call replaces the previous server.
		server = new ConsoleServer(dir, new File("target/classes"));
		run(actions);
	}

	void run(String... actions) {
		for(String action : actions)
			server.handle(action);
	}

	// What the console printed since the last call, colour codes left out.
	String printed() {
		String text = out.toString(StandardCharsets.UTF_8);
		out.reset();
		// Drops each section sign with the character after it, so "§c[GL] §fHi" becomes "[GL] Hi".
		return text.replaceAll("\u00a7.", "");
	}

	boolean printedInColour(String text) {
		// Looks at the raw text with codes and leaves the buffer full, so a following
		// assertPrinted still sees the same lines.
		return out.toString(StandardCharsets.UTF_8).contains(text);
	}

	// Each text must be among what was printed since the last look, colour codes left out.
	void assertPrinted(String... texts) {
		String text = printed();
		for(String expected : texts)
			assertTrue(text.contains(expected), text);
	}

	Player player(String name) {
		return server.server.getPlayer(name);
	}

	Object setting(String path) throws IOException {
		// Reads what the plugin saved to disk, not its config in memory, so a change shows only
		// once the plugin has saved it.
		Object value = new Yaml().load(Files.readString(configFile()));
		// Walks one map per dotted key: "config.first-login.seconds" goes config, first-login,
		// seconds. A missing last key gives null; a missing middle key throws
		// NullPointerException.
		for(String key : path.split("\\."))
			value = ((Map<?, ?>) value).get(key);
		return value;
	}

	@Test
	void loadsEnablesAndDisables() throws Exception {
		start();
		assertPrinted("GodLogin v1.0 enabled!");
		// The folder starts empty, so every key found here was written by the plugin while
		// enabling.
		for(String key : "first-login.enabled first-login.seconds player.deal-damage player.enable-hunger messages.prefix.string messages.prefix.color messages.normal.no-damage.enabled messages.normal.no-damage-player.string messages.normal.no-damage-others.string".split(" "))
			assertNotNull(setting("config." + key), key);
		for(String message : "broadcast.first-login broadcast.god broadcast.ungod normal.god normal.ungod normal.godmode-left".split(" ")) {
			assertNotNull(setting("config.messages." + message + ".string"), message);
			assertNotNull(setting("config.messages." + message + ".enabled"), message);
		}
		assertFalse(server.handle("stop"));
		assertPrinted("GodLogin v1.0 disabled!");
	}

	@Test
	void usesEditedSettings() throws Exception {
		configure("{config: {first-login: {seconds: 150}, messages: {prefix: {string: '[GL]', color: red}, broadcast: {god: {enabled: true}},"
				+ " normal: {god: {string: 'Hi %player, %time min (%seconds s)'}, ungod: {enabled: false}}}}}");
		start("join Alex");
		// Checked before assertPrinted empties the buffer: red puts §c before the prefix, and §f
		// starts the text.
		assertTrue(printedInColour("[Alex] \u00a7c[GL] \u00a7fHi"));
		// 150 seconds shows as 2 minutes, since 150 / 60 truncates 2.5 to 2.
		assertPrinted("[Alex] [GL] Hi Alex, 2 min (150 s)", "[broadcast] [GL] Alex is now in godmode for 2 minuites (150 seconds).");
		// 3000 ticks reach the end of godmode, but ungod messages are off, so nothing is
		// announced; the next hit then lands, 20 - 4 = 16.
		run("wait 150");
		assertFalse(printed().contains("no longer"));
		run("hurt Alex");
		assertPrinted("Alex: health 16");
	}

	@Test
	void firstJoinGrantsGodmode() throws Exception {
		configure("{config: {messages: {broadcast: {first-login: {enabled: true}, god: {enabled: true}}}}}");
		start("join Alex");
		assertPrinted("[broadcast] [GodLogin] Alex joined the game the first time.", "[broadcast] [GodLogin] Alex is now in godmode for 15 minuites (900 seconds).", "[Alex] [GodLogin] You are now in godmode for 15 minuites (900 seconds).");
		run("join Alex");
		// The second join marks Alex as played before, and the plugin must print nothing at all.
		assertEquals("", printed());
	}

	@Test
	void godsTakeNoDamage() throws Exception {
		start("join Alex");
		Player alex = player("Alex");
		// Lowered values prove the plugin restores them rather than only cancelling the damage,
		// which would leave health at 10.
		alex.setHealth(10);
		alex.setRemainingAir(5);
		alex.setFireTicks(80);
		run("hurt Alex");
		assertEquals(20, alex.getHealth());
		assertEquals(300, alex.getRemainingAir());
		assertEquals(-1, alex.getFireTicks());
	}

	@Test
	void godsDontStarve() throws Exception {
		start("join Alex", "hunger Alex");
		assertEquals(20, player("Alex").getFoodLevel());
	}

	@Test
	void godsCannotHurtPlayers() throws Exception {
		// Turning first login off after Alex joins leaves only Alex in godmode when Bob joins.
		start("join Alex", "/gl set disabled", "join Bob");
		Player bob = player("Bob");
		bob.setRemainingAir(100);
		bob.setFireTicks(40);
		// A hit is also an EntityDamageEvent, so damage handlers see it too; Bob's air and fire
		// must stay as set, unlike the values a god gets back.
		run("hit Alex Bob");
		assertEquals(20, bob.getHealth());
		assertEquals(100, bob.getRemainingAir());
		assertEquals(40, bob.getFireTicks());
		assertPrinted("[Alex] [GodLogin] You cannot hit Bob in the first 15 minuites (900 seconds).");
	}

	@Test
	void hittingAGodDoesNoDamage() throws Exception {
		start("join Alex", "/gl set disabled", "join Bob", "hit Bob Alex");
		assertEquals(20, player("Alex").getHealth());
		assertPrinted("[Bob] [GodLogin] You cannot hit other players in the first 15 minuites (900 seconds).");
	}

	@Test
	void remindsAtOneAndTwoThirds() throws Exception {
		// The default is 900 s, and reminders are expected at one third (300 s) and two thirds
		// (600 s), not a second earlier; the last wait reaches 1200 s with none.
		start("join Alex", "wait 299");
		assertFalse(printed().contains("left"));
		run("wait 1");
		assertPrinted("[Alex] [GodLogin] 10 minuites (600 seconds) godmode are left.");
		run("wait 300");
		assertPrinted("[Alex] [GodLogin] 5 minuites (300 seconds) godmode are left.");
		run("wait 600");
		assertFalse(printed().contains("left"));
	}

	@Test
	void godmodeEnds() throws Exception {
		configure("{config: {messages: {broadcast: {ungod: {enabled: true}}}}}");
		start("join Alex", "wait 899", "hurt Alex");
		assertPrinted("Alex: health 20");
		run("wait 1", "hurt Alex");
		assertPrinted("[Alex] [GodLogin] You are no longer in godmode.", "[broadcast] [GodLogin] Alex is no longer in godmode.", "Alex: health 16");
	}

	@Test
	void showsVersionHelpAndUnknownCommands() throws Exception {
		start("/gl");
		assertPrinted("[console] [GodLogin] Version: GodLogin v1.0", "[console] /gl ? - shows all commands");
		run("join Bob");
		printed();
		run("Bob /gl");
		// A player without op gets the version alone, without the help line the console gets.
		assertEquals("[Bob] [GodLogin] Version: GodLogin v1.0\n", printed());
		run("Bob /gl ?", "Bob /gl foo");
		// Both commands together give exactly one refusal line.
		assertEquals("[Bob] [GodLogin] You don't have permissions to do this.\n", printed());
		run("/gl help");
		assertPrinted("[console] /gl login <player> - simulate first-login for given player");
		run("/gl ?");
		assertPrinted("[console] /gl login <player> - simulate first-login for given player");
		run("/gl foo");
		assertPrinted("[console] [GodLogin] Unknown GodLogin command.");
		run("/gl set time 5 6");
		assertPrinted("[console] [GodLogin] Unknown GodLogin command.", "[console] [GodLogin] /gl ? - shows help");
	}

	@Test
	void switchesFirstLoginForGood() throws Exception {
		start("/gl set disabled");
		assertPrinted("[console] [GodLogin] First-Login Feature was disabled.");
		assertEquals(false, setting("config.first-login.enabled"));
		// Stopping, then starting again in the same folder, makes the new server read what the old
		// one saved.
		run("stop");
		start("join Alex");
		assertFalse(printed().contains("godmode"));
		run("/gl set enabled", "join Bob");
		assertEquals(true, setting("config.first-login.enabled"));
		assertPrinted("[Bob] [GodLogin] You are now in godmode");
		run("/gl set maybe");
		assertPrinted("[console] [GodLogin] Unknown GodLogin command.");
	}

	@Test
	void setsTimeForGood() throws Exception {
		start("/gl set time 60", "join Alex", "wait 60");
		assertPrinted("[console] [GodLogin] First-Login time was set to 60.", "[Alex] [GodLogin] You are now in godmode for 1 minuites (60 seconds).", "[Alex] [GodLogin] You are no longer in godmode.");
		run("stop");
		// The new server starts from the saved 60; a non-numeric time is refused and the file
		// keeps 60.
		start("join Bob", "/gl set time abc");
		assertPrinted("[Bob] [GodLogin] You are now in godmode for 1 minuites (60 seconds).", "[console] [GodLogin] abc is not an integer.");
		assertEquals(60, setting("config.first-login.seconds"));
	}

	@Test
	void getsTime() throws Exception {
		start("/gl get time");
		assertPrinted("[console] [GodLogin] First-Login time: 900");
	}

	@Test
	void simulatesFirstLogin() throws Exception {
		configure("{config: {first-login: {enabled: false}, messages: {broadcast: {first-login: {enabled: true}}}}}");
		start("join Bob", "hurt Bob", "/gl set enabled");
		printed();
		run("/gl login Bob");
		// The broadcast expected here carries no prefix, unlike the one on a real first join.
		assertPrinted("[broadcast] Bob joined the game the first time.", "[Bob] [GodLogin] You are now in godmode");
		// Bob was hurt to 16 before, so 20 shows the simulated login restored his health.
		assertEquals(20, player("Bob").getHealth());
		run("/gl login Nobody");
		assertPrinted("[console] [GodLogin] No player matched with Nobody.");
	}

	@Test
	void refusesPlayersWhoAreNotOps() throws Exception {
		start("join Bob", "Bob /gl help", "Bob /gl get time", "Bob /gl login Bob", "Bob /gl set disabled", "Bob /gl set time 5");
		// Splitting on the message and subtracting one counts its occurrences; the newline after
		// the last keeps a final piece, so none is lost. Five commands give three refusals.
		assertEquals(3, printed().split("You don't have permissions to do this.").length - 1);
		assertEquals(true, setting("config.first-login.enabled"));
		assertEquals(900, setting("config.first-login.seconds"));
	}

	@Test
	void prefixFallsBackToBlueAndDefault() throws Exception {
		configure("{config: {messages: {prefix: {string: '[GL]', color: purple}}}}");
		start("/gl get time", "stop");
		assertTrue(printedInColour("[console] \u00a79[GL] \u00a7fFirst-Login time"));
		// Overwrites the file the first run saved; an empty prefix string falls back to
		// [GodLogin], still blue.
		configure("{config: {messages: {prefix: {string: ''}}}}");
		start("/gl get time");
		assertTrue(printedInColour("[console] \u00a79[GodLogin] \u00a7fFirst-Login time"));
	}

	@Test
	void godsHurtAndHungerWhenAllowed() throws Exception {
		configure("{config: {player: {deal-damage: true, enable-hunger: true}}}");
		start("join Alex", "/gl set disabled", "join Bob", "hit Alex Bob", "hunger Alex");
		// With damage and hunger allowed both events go through: health 20 - 4 = 16, food 20 - 1 =
		// 19.
		assertEquals(16, player("Bob").getHealth());
		assertEquals(19, player("Alex").getFoodLevel());
	}

	@Test
	void refusesGodsHitWithNoDamageMessagesOff() throws Exception {
		configure("{config: {messages: {normal: {no-damage: {enabled: false}}}}}");
		start("join Alex", "/gl set disabled", "join Bob", "hit Alex Bob", "hit Bob Alex");
		assertEquals(20, player("Bob").getHealth());
		assertEquals(20, player("Alex").getHealth());
		assertFalse(printed().contains("cannot hit"));
	}

	@Test
	void overlappingGrantsLastUntilTheLast() throws Exception {
		// The join grant ends at 900 s, and the login at 300 s grants 900 s more, ending at 1200
		// s. At 900 s the first grant's end message appears, yet Alex takes no damage.
		start("join Alex", "wait 300", "/gl login Alex", "wait 600", "hurt Alex");
		assertPrinted("You are no longer in godmode.", "Alex: health 20");
		run("wait 300", "hurt Alex");
		assertPrinted("Alex: health 16");
	}
}
