// Stand-in for the Bukkit API (see README): the server's online players, events and scheduler.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Exact name only, unlike Bukkit, which also accepts a case-insensitive name prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public void broadcastMessage(String message) {
		System.out.println("[broadcast] " + message);
		for(Player player : players.values())
			player.messages.add(message);
	}
}
