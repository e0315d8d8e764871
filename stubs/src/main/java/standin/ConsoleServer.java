// Stand-in for a Bukkit server (see README): loads a plugin from its jar or classes folder as a server does,
// then reads one action a line from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
	static final String USAGE = "usage: join NAME | op NAME | [NAME] /gl ARGS | hit ATTACKER TARGET | hurt NAME | hunger NAME | wait SECONDS | stop";

	public final Server server = new Server();
	public final CommandSender console = new CommandSender("console", true);
	private final JavaPlugin plugin;
	private final Map<String, Object> commands;

	// Reads plugin.yml, creates the main class and enables it with its data folder plugins/<name>/ under workFolder.
	@SuppressWarnings("unchecked")
	public ConsoleServer(File workFolder, File pluginPath) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginPath.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		Bukkit.setServer(server);
		plugin.init(server, description, new File(workFolder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	private Player player(String name) {
		return Objects.requireNonNull(server.getPlayer(name));
	}

	// The outcome takes place only when no handler cancelled the event.
	private void fire(Event event, Player player, Runnable outcome) {
		server.getPluginManager().callEvent(event);
		if(!event.isCancelled())
			outcome.run();
		System.out.println(player.getName() + ": health " + player.getHealth() + ", food " + player.getFoodLevel());
	}

	// Runs one action; false once the server has stopped.
	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			int at = words[0].startsWith("/") ? 0 : 1;
			if(words.length > at && words[at].startsWith("/") && commands.containsKey(words[at].substring(1))) {
				String name = words[at].substring(1);
				CommandSender sender = at == 0 ? console : player(words[0]);
				// The result is ignored, while a Bukkit server sends the command's usage from
				// plugin.yml when onCommand returns false.
				plugin.onCommand(sender, new Command(), name, Arrays.copyOfRange(words, at + 1, words.length));
			} else if(words[0].equals("join") && words.length == 2) {
				Player player = server.getPlayer(words[1]);
				if(player == null)
					server.players.put(words[1], player = new Player(words[1], false));
				else
					player.playedBefore = true;
				server.getPluginManager().callEvent(new PlayerJoinEvent(player));
			} else if(words[0].equals("op") && words.length == 2) {
				player(words[1]).setOp(true);
			} else if(words[0].equals("hit") && words.length == 3) {
				Player target = player(words[2]);
				fire(new EntityDamageByEntityEvent(player(words[1]), target), target, () -> target.setHealth(target.getHealth() - 4));
			} else if(words[0].equals("hurt") && words.length == 2) {
				Player player = player(words[1]);
				fire(new EntityDamageEvent(player), player, () -> player.setHealth(player.getHealth() - 4));
			} else if(words[0].equals("hunger") && words.length == 2) {
				Player player = player(words[1]);
				fire(new FoodLevelChangeEvent(player), player, () -> player.setFoodLevel(player.getFoodLevel() - 1));
			} else if(words[0].equals("wait") && words.length == 2) {
				// All 20 ticks per second run at once, with no real time passing, unlike a Bukkit
				// server, which ticks in real time.
				for(long tick = 20 * Long.parseLong(words[1]); tick > 0; tick--)
					server.getScheduler().tick();
			} else if(words[0].equals("stop") && words.length == 1) {
				// Only onDisable runs; a Bukkit server disabling a plugin also cancels its tasks
				// and unregisters its listeners.
				plugin.onDisable();
				return false;
			} else {
				System.out.println(USAGE);
			}
		} catch(RuntimeException ex) {
			System.out.println(USAGE);
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer console = new ConsoleServer(new File("."), new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine())
			if(!console.handle(line))
				return;
		console.handle("stop");
	}
}
