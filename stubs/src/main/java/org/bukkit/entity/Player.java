// Stand-in for the Bukkit API (see README): an online player and the state the plugin reads and sets.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	public boolean playedBefore;
	private int health = 20, air = 300, fireTicks, foodLevel = 20;

	public Player(String name, boolean playedBefore) {
		super(name, false);
		this.playedBefore = playedBefore;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		// Clamps to 0..20 here; Bukkit throws for health outside zero to the maximum.
		this.health = Math.max(0, Math.min(20, health));
	}

	public int getMaximumAir() {
		return 300;
	}

	public int getRemainingAir() {
		return air;
	}

	public void setRemainingAir(int air) {
		this.air = Math.min(getMaximumAir(), air);
	}

	public int getFireTicks() {
		return fireTicks;
	}

	public void setFireTicks(int fireTicks) {
		this.fireTicks = fireTicks;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}
}
