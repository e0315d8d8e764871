// Stand-in for the Bukkit API (see README): runs tasks when the server's tick count reaches them, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		final int id;
		long at;
		final long period;
		final Runnable runnable;

		Task(int id, long at, long period, Runnable runnable) {
			this.id = id;
			this.at = at;
			this.period = period;
			this.runnable = runnable;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;
	private int lastId;

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(++lastId, tick + delay, 0, task));
	}

	// A period under one tick counts as one.
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(++lastId, tick + delay, Math.max(1, period), task));
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.removeIf(task -> task.id == id);
	}

	public void tick() {
		tick++;
		for(Task task : new ArrayList<>(tasks)) {
			if(task.at > tick)
				continue;
			if(task.period == 0)
				tasks.remove(task);
			else
				task.at += task.period;
			task.runnable.run();
		}
	}
}
