/*
 * Gives each player temporary protection after their first join, tracked by name in the shared
 * gods list. onEnable registers the listeners and copies config values into fields that every
 * handler reads. setGod adds the name, starts reminders through timer and schedules a delayed task
 * that removes the name again. While a name is listed, the damage, food and combat handlers cancel
 * events for that player. The /gl command reads and changes the duration and on/off switch, saving
 * them to the config, and can start the same protection for an online player by name.
 */
package de.bw2801.plugins.godlogin;

import java.text.DecimalFormat;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Godlogin extends JavaPlugin implements Listener{

	/**
	 * Names of protected players. A Vector allows duplicates: each setGod call adds one entry and
	 * its delayed task removes one, so a name granted twice stays protected until both tasks have
	 * run.
	 */
	public Vector<String> gods = new Vector<>();
	/**
	 * prefix goes in front of most outgoing messages; the others hold config texts with %player,
	 * %time and %seconds placeholders, filled in with replaceAll when sent.
	 */
	public String prefix,loginMsg,godMsgB,ungodMsgB,godMsg,ungodMsg;
	/**
	 * second is the protection length in seconds, read from config and changed by /gl set time.
	 */
	public int second,taskID;
	public String damageMsg,leftMsg,noMsg;
	/**
	 * Switches read in onEnable; each keeps its default false unless its option is enabled, except
	 * hunger, which is assigned either way. first is also changed by /gl set enabled or disabled.
	 */
	public boolean login,godB,ungodB,god,ungod,first,deal,damage,hunger,left;

	@Override
	public void onDisable() {
		System.out.println(this + " disabled!");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		// Any exception in the setup below is only printed, and fields after the failing step keep
		// their Java defaults (null strings, false flags, second = 0).
		try {
			getServer().getPluginManager().registerEvents(this, this);
			// Defaults are registered first so every key read below has a value.
			loadDefaultConfig();
			String pre = getConfig().getString("config.messages.prefix.string");
			if(pre != null  && !pre.equals("")) {
				// The color name picks the ChatColor, and unmatched names fall back to blue. The
				// text is followed by a space and white so the message body starts uncolored:
				// prefix string [GL] with color red gives a red "[GL] " and then white text.
				if(getConfig().getString("config.messages.prefix.color").equals("blue"))
					prefix = "" + ChatColor.BLUE + pre + " " + ChatColor.WHITE;

				else if(getConfig().getString("config.messages.prefix.color").equals("red"))
					prefix = "" + ChatColor.RED+ pre + " " + ChatColor.WHITE;

				else if(getConfig().getString("config.messages.prefix.color").equals("yellow"))
					prefix = "" + ChatColor.YELLOW + pre + " " + ChatColor.WHITE;

				else if(getConfig().getString("config.messages.prefix.color").equals("green"))
					prefix = "" + ChatColor.GREEN + pre + " " + ChatColor.WHITE;

				else if(getConfig().getString("config.messages.prefix.color").equals("gray"))
					prefix = "" + ChatColor.GRAY + pre + " " + ChatColor.WHITE;

				else if(getConfig().getString("config.messages.prefix.color").equals("gold"))
					prefix = "" + ChatColor.GOLD + pre + " " + ChatColor.WHITE;

				else
					prefix = "" + ChatColor.BLUE + pre + " " + ChatColor.WHITE;
			} else {
				// A null or empty prefix string gets the built-in one, which already ends with a
				// space.
				prefix = "" + ChatColor.BLUE + "[GodLogin] " + ChatColor.WHITE;
			}
			if(getConfig().getBoolean("config.messages.broadcast.first-login.enabled")) {
				loginMsg = getConfig().getString("config.messages.broadcast.first-login.string");
				login = true;
			}
			if(getConfig().getBoolean("config.messages.normal.godmode-left.enabled")) {
				left = true;
				leftMsg = getConfig().getString("config.messages.normal.godmode-left.string");
			}
			if(getConfig().getBoolean("config.player.enable-hunger")) 
				hunger = true;
			else
				hunger = false;
			if(getConfig().getBoolean("config.messages.normal.no-damage.enabled")) {
				// damageMsg is later sent to a protected player who attacks someone, and noMsg to
				// anyone who attacks a protected player. Both depend on the single
				// no-damage.enabled switch.
				damageMsg = getConfig().getString("config.messages.normal.no-damage-player.string");
				noMsg = getConfig().getString("config.messages.normal.no-damage-others.string");
				damage = true;
			}
			if(getConfig().getBoolean("config.player.deal-damage"))
				deal = true;
			if(getConfig().getBoolean("config.messages.broadcast.god.enabled")) {
				godMsgB = getConfig().getString("config.messages.broadcast.god.string");
				godB = true;
			}
			if(getConfig().getBoolean("config.messages.broadcast.ungod.enabled")) {
				ungodMsgB = getConfig().getString("config.messages.broadcast.ungod.string");
				ungodB = true;
			}
			if(getConfig().getBoolean("config.messages.normal.god.enabled")) {
				godMsg = getConfig().getString("config.messages.normal.god.string");
				god = true;
			}
			if(getConfig().getBoolean("config.messages.normal.ungod.enabled")) {
				ungodMsg = getConfig().getString("config.messages.normal.ungod.string");
				ungod = true;
			}
			if(getConfig().getBoolean("config.first-login.enabled")) 
				first = true;
			// Read whether or not first is on, so /gl get time and the placeholders still show it
			// when the feature is off.
			second = getConfig().getInt("config.first-login.seconds");
			System.out.println(this + " enabled!");
		} catch (@SuppressWarnings("hiding") Exception ex) {
			System.out.println(this + " - ERROR - " + ex.getMessage());
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Integer division already drops the fraction and the *100, round and /100 steps leave the
		// value unchanged, so 900 s gives 15 and 150 s gives 2. The same steps recur wherever
		// %time is filled in.
		@SuppressWarnings("hiding")
		int minuites = second/60;
		minuites = minuites*100;
		minuites = Math.round(minuites);
		minuites = Math.round(minuites/100);
		Player player = event.getPlayer();
		// hasPlayedBefore is false only on a player's first join, so rejoining never grants
		// protection again.
		if(!player.hasPlayedBefore()) {
			if(login) 
				Bukkit.broadcastMessage(prefix + loginMsg.replaceAll("%player", "" + ChatColor.GOLD + player.getName() + ChatColor.WHITE).replaceAll("%time", "" + ChatColor.RED + minuites + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
			if(first) {
				// Exceptions from setGod are logged with the prefix and do not stop the join.
				try {
					setGod(player,second);
				} catch (@SuppressWarnings("hiding") Exception ex) {
					System.out.println(prefix + ex.getMessage());
				}
			}
		}
	}

	@SuppressWarnings("hiding")
	@EventHandler
	public void onFoodLevelChanged(FoodLevelChangeEvent event) {
		Player player = (Player) event.getEntity();
		// Only protected players are affected; with hunger enabled the event passes through and
		// they lose food like anyone else.
		if(gods.contains(player.getName())) {
			if(!hunger) {
				// Setting the current level again and cancelling keeps the food bar where it was.
				player.setFoodLevel(player.getFoodLevel());
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		// Non-player entities are ignored.
		if(!(event.getEntity() instanceof Player)) return;
		Player eventPlayer = (Player) event.getEntity();
		
		// Every kind of damage to a protected player is cancelled, and health, air and fire are
		// reset in the same step, so harm taken earlier is undone as well.
		if(gods.contains(eventPlayer.getName())) {
				eventPlayer.setHealth(20); //maximalen wert
				eventPlayer.setRemainingAir(eventPlayer.getMaximumAir()); // auf start luft
				eventPlayer.setFireTicks(-1); // kein feuer
				event.setCancelled(true); //schaden durch z.B blockexply oder fall oder wasser o.ae

		}
	}

	@SuppressWarnings("hiding")
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		// Any exception inside is swallowed, leaving the event uncancelled unless a step had
		// already cancelled it.
		try{
		int minuites = second/60;
		minuites = minuites*100;
		minuites = Math.round(minuites);
		minuites = Math.round(minuites/100);
		if(event.getEntity() instanceof Player) {
			Player target = (Player) event.getEntity();
			int health = target.getHealth();
			int air = target.getRemainingAir();
			int fire = target.getFireTicks();
		
		/**
		 * - godmadus darf kein schaden verursachen
		 * o status speichere für target
		 * o wieder herstellen nachdem er DMG verursacht hat
		 */	
		if(event.getDamager() instanceof Player) {
				Player damager = (Player) event.getDamager();
				
				// A god attacker is blocked only while deal is off; the target's health, air and
				// fire are put back before cancelling. The god is told only while damage is on.
				if(gods.contains(damager.getName()) && !deal) {
					if(damage)
						damager.sendMessage(prefix + damageMsg.replaceAll("%player", "" + ChatColor.GOLD + target.getName() + ChatColor.WHITE).replaceAll("%time", ChatColor.RED + "" + minuites + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
					
					//Herstellung des Targets
					target.setHealth(health);
					target.setRemainingAir(air);
					target.setFireTicks(fire);
					
					event.setCancelled(true);

				}
			}
		
		/**
		 * - godadius darf kein schaden erleiden
		 */
			if(gods.contains(target.getName()) && event.getDamager() instanceof Player) {
				Player damager = (Player) event.getDamager();
				
				// The attacker of a protected player is messaged and blocked here only while
				// damage is on; with it off, this branch neither messages nor cancels.
				if(damage) {
					damager.sendMessage(prefix + noMsg.replaceAll("%player", "" + ChatColor.GOLD + target.getName() + ChatColor.WHITE).replaceAll("%time", ChatColor.RED + "" + minuites + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
					event.setCancelled(true);
				}
				
			}			
		}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Dispatches /gl by argument count and then by words: 0 shows the version, 1 shows help, 2
	 * handles set enabled or disabled, get time and login <player>, and 3 handles set time <n>.
	 * Returns true on every normal path; false only when an exception reaches the outer catch.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args)  {
		try{
			if(args.length==0) {
				sender.sendMessage(prefix + "Version: " + ChatColor.GOLD + this);
				if(sender.hasPermission("gl.*") || sender.hasPermission("gl.help"))
					sender.sendMessage(ChatColor.GOLD + "/gl ?" + ChatColor.WHITE + " - shows all commands");
			} else if(args.length == 1) {
				// help and ? print the same list, except that the set time line of ? adds <time>.
				if(args[0].equals("help")) {
					if(sender.hasPermission("gl.help") || sender.hasPermission("gl.*")) {
						sender.sendMessage(prefix + "List with all commands:");
						sender.sendMessage(ChatColor.GOLD + "/gl" + ChatColor.WHITE + " - shows actaully version");
						sender.sendMessage(ChatColor.GOLD + "/gl ?" + ChatColor.WHITE + " - shows help");
						sender.sendMessage(ChatColor.GOLD + "/gl help" + ChatColor.WHITE + " - shows help");
						sender.sendMessage(ChatColor.GOLD + "/gl set time" + ChatColor.WHITE + " - setting first-login time (in seconds)");
						sender.sendMessage(ChatColor.GOLD + "/gl set <enabled/disabled>" + ChatColor.WHITE + " - disables/enables first-login feature");
						sender.sendMessage(ChatColor.GOLD + "/gl get time" + ChatColor.WHITE + " - getting setted first-login time");
						sender.sendMessage(ChatColor.GOLD + "/gl login <player>" + ChatColor.WHITE + " - simulate first-login for given player");
					} else
						sender.sendMessage(prefix + ChatColor.RED + "You don't have permissions to do this.");
				} else if(args[0].equals("?")) {
					if(sender.hasPermission("gl.help") || sender.hasPermission("gl.*")) {
						sender.sendMessage(prefix + "List with all commands:");
						sender.sendMessage(ChatColor.GOLD + "/gl" + ChatColor.WHITE + " - shows actaully version");
						sender.sendMessage(ChatColor.GOLD + "/gl ?" + ChatColor.WHITE + " - shows help");
						sender.sendMessage(ChatColor.GOLD + "/gl help" + ChatColor.WHITE + " - shows help");
						sender.sendMessage(ChatColor.GOLD + "/gl set time <time>" + ChatColor.WHITE + " - setting first-login time (in seconds)");
						sender.sendMessage(ChatColor.GOLD + "/gl set <enabled/disabled>" + ChatColor.WHITE + " - disables/enables first-login feature");
						sender.sendMessage(ChatColor.GOLD + "/gl get time" + ChatColor.WHITE + " - getting setted first-login time");
						sender.sendMessage(ChatColor.GOLD + "/gl login <player>" + ChatColor.WHITE + " - simulate first-login for given player");
					} else
						sender.sendMessage(prefix + ChatColor.RED + "You don't have permissions to do this.");
				} else {
					// Senders without gl.help or gl.* get no reply at all for unknown words.
					if(sender.hasPermission("gl.help") || sender.hasPermission("gl.*")) {
						sender.sendMessage(prefix + ChatColor.RED + "Unknown GodLogin command.");
						sender.sendMessage(ChatColor.GOLD + "/gl ?" + ChatColor.WHITE + " - shows help");
						sender.sendMessage(ChatColor.GOLD + "/gl help" + ChatColor.WHITE + " - shows help");
					}
				}
			} else if(args.length == 2) {
				if(args[0].equals("set")) {
					// Both switches are saved to config at once and update the first field, so the
					// change applies to the next join without a reload.
					if(sender.hasPermission("gl.*") || sender.hasPermission("gl.time.change")) {
						if(args[1].equals("enabled")) {
							getConfig().set("config.first-login.enabled", true);
							saveConfig();
							first = true;
							sender.sendMessage(prefix + "First-Login Feature was " + ChatColor.GOLD + "enabled" + ChatColor.WHITE + ".");
						} else if(args[1].equals("disabled")) {
							getConfig().set("config.first-login.enabled", false);
							saveConfig();
							first = false;
							sender.sendMessage(prefix + "First-Login Feature was " + ChatColor.GOLD + "disabled" + ChatColor.WHITE + ".");
						} else {
							sender.sendMessage(prefix + ChatColor.RED + "Unknown GodLogin command.");
							sender.sendMessage(ChatColor.GOLD + "/gl set time" + ChatColor.WHITE + " - setting first-login time (in seconds)");
							sender.sendMessage(ChatColor.GOLD + "/gl set <enabled/disabled>" + ChatColor.WHITE + " - disables/enables first-login feature");
						}
					} else {
						if(sender.hasPermission("gl.help") || sender.hasPermission("gl.*"))
							sender.sendMessage(prefix + ChatColor.RED + "You don't have permissions to do this.");
					}
				} else if(args[0].equals("get")) {
					if(sender.hasPermission("gl.*") || sender.hasPermission("gl.time.get")) {
						if(args[1].equals("time")) {
							// Shows raw seconds, not minutes.
							sender.sendMessage(prefix + "First-Login time: " + ChatColor.RED + second);
						} else {
							sender.sendMessage(prefix + ChatColor.RED + "Unknown GodLogin command.");
							sender.sendMessage(ChatColor.GOLD + "/gl get time" + ChatColor.WHITE + " - getting setted first-login time");
						}
					} else
						sender.sendMessage(prefix + ChatColor.RED + "You don't have permissions to do this.");
				} else if(args[0].equals("login")) {
					if(sender.hasPermission("gl.simulate") || sender.hasPermission("gl.*")) {
						// getPlayer returns null when no online player matches; the first use of
						// target then throws and lands in the catch below. This happens only if
						// login or first is on; otherwise the command does nothing visible.
						try {
							@SuppressWarnings("deprecation")
							final Player target = getServer().getPlayer(args[1]);
							// Unlike the join broadcast, this one has no prefix and shows minutes
							// with one decimal through decimalFormat: 150 s prints 2.5 and 900 s
							// prints 15.0.
							if(login) 
								Bukkit.broadcastMessage(loginMsg.replaceAll("%player", "" + ChatColor.GOLD + target.getName() + ChatColor.WHITE).replaceAll("%time", "" + ChatColor.RED + decimalFormat.format(second/(double)60) + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
							if(first) {
								// For a player who is already protected, this adds a second list
								// entry and a second pair of tasks.
								setGod(target,second);
							}
						} catch(@SuppressWarnings("hiding") Exception ex) {
							sender.sendMessage(prefix + ChatColor.RED + "No player matched with " + ChatColor.GOLD + args[1] + ChatColor.WHITE + ".");
						}
					} else
						sender.sendMessage(prefix + ChatColor.RED + "You don't have permissions to do this.");
				} else {
					if(sender.hasPermission("gl.help") || sender.hasPermission("gl.*")) {
						sender.sendMessage(prefix + ChatColor.RED + "Unknown GodLogin command.");
						sender.sendMessage(ChatColor.GOLD + "/gl set time <time>" + ChatColor.WHITE + " - setting first-login time (in seconds)");
						sender.sendMessage(ChatColor.GOLD + "/gl set <enabled/disabled>" + ChatColor.WHITE + " - disables/enables first-login feature");
						sender.sendMessage(ChatColor.GOLD + "/gl get time" + ChatColor.WHITE + " - getting setted first-login time");
					}
				}
			} else if(args.length == 3) {
				// Three arguments with a first word other than set get no reply.
				if(args[0].equals("set")) {
					if(args[1].equals("time")) {
						// Without permission no message is sent, unlike the two-argument set.
						if(sender.hasPermission("gl.*") || sender.hasPermission("gl.time.set")) {
							try {
								@SuppressWarnings("hiding")
								int arg = Integer.parseInt(args[2]);
								// The value is saved and used from the next setGod on; removals
								// already scheduled keep their original delay. parseInt accepts
								// any int, including 0 and negatives.
								getConfig().set("config.first-login.seconds", arg);
								saveConfig();
								second = arg;
								sender.sendMessage(prefix + "First-Login time was set to " + ChatColor.RED + args[2] + ChatColor.WHITE + ".");
							} catch(@SuppressWarnings("hiding") Exception ex) {
								sender.sendMessage(prefix + ChatColor.RED + args[2] + " is not an integer.");
							}
						}
					} else {
						if(sender.hasPermission("gl.help") || sender.hasPermission("gl.*")) {
							sender.sendMessage(prefix + ChatColor.RED + "Unknown GodLogin command.");
							sender.sendMessage(ChatColor.GOLD + "/gl set time <time>" + ChatColor.WHITE + " - setting first-login time (in seconds)");
							sender.sendMessage(ChatColor.GOLD + "/gl set <enabled/disabled>" + ChatColor.WHITE + " - disables/enables first-login feature");
						}
					}
				}
			} else {
				if(sender.hasPermission("gl.help") || sender.hasPermission("gl.*")) {
					sender.sendMessage(prefix + ChatColor.RED + "Unknown GodLogin command.");
					sender.sendMessage(prefix + ChatColor.GOLD + "/gl ?" + ChatColor.WHITE + " - shows help");
				}
			}
			return true;
		} catch(Exception e) {
			// The message goes to the console; operators also get it in chat.
			System.out.println(e.getMessage());
			if(sender.isOp())
				sender.sendMessage(prefix + e.getMessage().toString());
			return false;
		}
	}
	
	/**
	 * The pattern #.0 always shows one decimal digit and drops a leading zero, so 0.5 prints as
	 * .5.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.0");
	/**
	 * Grants protection for time seconds: announce, heal, add the name, start reminders, then
	 * schedule removal after time*20 ticks (20 ticks per second, so 900 s is 18000 ticks). The
	 * %time and %seconds texts and the reminders read the field second rather than time; both
	 * callers here pass second.
	 */
	@SuppressWarnings("hiding")
	public void setGod(final Player target,int time) {
		long ticks = time*20;
		if(godB) {
			int minuites = second/60;
			minuites = minuites*100;
			minuites = Math.round(minuites);
			minuites = Math.round(minuites/100);
			Bukkit.broadcastMessage(prefix + godMsgB.replaceAll("%player", "" + ChatColor.GOLD + target.getName() + ChatColor.WHITE).replaceAll("%time", "" + ChatColor.RED + minuites + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
		}
		if(god) { 
			int minuites = second/60;
			minuites = minuites*100;
			minuites = Math.round(minuites);
			minuites = Math.round(minuites/100);
			target.sendMessage(prefix + godMsg.replaceAll("%player", "" + ChatColor.GOLD + target.getName() + ChatColor.WHITE).replaceAll("%time", "" + ChatColor.RED + minuites + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
		}
		// Health is set to 20, the same value onEntityDamage restores.
		target.setHealth(20);
		gods.add(target.getName());
		// timer spaces its reminders by second, not by time.
		timer(target);
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			// removed ensures each task takes at most one entry out of the list, even when both
			// ungod messages are on.
			boolean removed = false;
			public void run() {
				// Placeholders read second when this runs, so a /gl set time in between changes
				// the reported numbers but not when the removal happens.
				if(ungodB) {
					int minuite = second/60;
					minuite = minuite*100;
					minuite = Math.round(minuite);
					minuite = Math.round(minuite/100);
					Bukkit.broadcastMessage(prefix + ungodMsgB.replaceAll("%player", "" + ChatColor.GOLD + target.getName() + ChatColor.WHITE).replaceAll("%time", "" + ChatColor.RED + minuite + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));	
					if(!removed) {
						gods.remove(target.getName());
						removed=true;
					}
				}
				if(ungod) {
					int minuite = second/60;
					minuite = minuite*100;
					minuite = Math.round(minuite);
					minuite = Math.round(minuite/100);
					target.sendMessage(prefix + ungodMsg.replaceAll("%player", "" + ChatColor.GOLD + target.getName() + ChatColor.WHITE).replaceAll("%time", "" + ChatColor.RED + minuite + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
					if(!removed) {
						gods.remove(target.getName());
						removed=true;
					}
				}
				// godmode ends even when both ungod messages are disabled
				if(!removed) {
					gods.remove(target.getName());
					removed=true;
				}
			}
		}, ticks);
	}
	
	@SuppressWarnings("hiding")
	public void timer(final Player player) {
		// Reminders come every third of the duration. With 900 s the period is 300*20 = 6000
		// ticks, thirdSeconds is 300 and thirdMinutes is 15/3 = 5, so the runs at 300 s and 600 s
		// report 10 min (600 s) and 5 min (300 s) left.
		long period = (second/3)*20;
		final int thirdSeconds = second/3;
		// Whole minutes are divided again, so for 150 s thirdMinutes is 2/3 = 0: %lefttime shows 0
		// while %leftseconds shows 100 and then 50.
		final int thirdMinutes = (second/60)/3;
		final int minutes = second/60;
		// The one-element array lets the task read its own id, which exists only after
		// scheduleSyncRepeatingTask returns; the first run comes a period later, once id[0] is
		// set.
		final int[] id = new int[1];
		id[0] = getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			int i = 0;
			@Override
			public void run() {
				// Only the first two runs send anything; the task is cancelled once i reaches 2, or at
				// its first run while the reminders are off.
				if(left) {
					if(i == 0) {
						player.sendMessage(prefix + leftMsg.replaceAll("%player", "" + ChatColor.GOLD + player.getName() + ChatColor.WHITE).replaceAll("%lefttime", "" + ChatColor.RED + 2*thirdMinutes + ChatColor.WHITE).replaceAll("%leftseconds", "" + ChatColor.RED + 2*thirdSeconds + ChatColor.WHITE).replaceAll("%time", "" + ChatColor.RED + minutes + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
						i++;
					} else if(i == 1) {
						player.sendMessage(prefix + leftMsg.replaceAll("%player", "" + ChatColor.GOLD + player.getName() + ChatColor.WHITE).replaceAll("%lefttime", "" + ChatColor.RED + 1*thirdMinutes + ChatColor.WHITE).replaceAll("%leftseconds", "" + ChatColor.RED + 1*thirdSeconds + ChatColor.WHITE).replaceAll("%time", "" + ChatColor.RED + minutes + ChatColor.WHITE).replaceAll("%seconds", "" + ChatColor.RED + second + ChatColor.WHITE));
						i++;
					}
				}
				if(i == 2 || !left)
					getServer().getScheduler().cancelTask(id[0]);
			}			
		}, period, period);
	}

	/**
	 * addDefault only registers fallbacks; copyDefaults(true) plus saveConfig writes any missing
	 * keys to the config file and keeps values already there.
	 */
	public void loadDefaultConfig() {
		getConfig().addDefault("config.first-login.enabled", true);
		// Default protection is 900 s, that is 15 minutes.
		getConfig().addDefault("config.first-login.seconds", 900);

		getConfig().addDefault("config.player.deal-damage", false);
		getConfig().addDefault("config.player.enable-hunger", false);

		getConfig().addDefault("config.messages.prefix.string", "[GodLogin]");
		getConfig().addDefault("config.messages.prefix.color", "blue");

		getConfig().addDefault("config.messages.broadcast.first-login.string", "%player joined the game the first time.");
		// Broadcasts are off by default; personal messages are on.
		getConfig().addDefault("config.messages.broadcast.first-login.enabled", false);

		getConfig().addDefault("config.messages.broadcast.god.string", "%player is now in godmode for %time minuites (%seconds seconds).");
		getConfig().addDefault("config.messages.broadcast.god.enabled", false);

		getConfig().addDefault("config.messages.broadcast.ungod.string", "%player is no longer in godmode.");
		getConfig().addDefault("config.messages.broadcast.ungod.enabled", false);

		getConfig().addDefault("config.messages.normal.god.string", "You are now in godmode for %time minuites (%seconds seconds).");
		getConfig().addDefault("config.messages.normal.god.enabled", true);

		getConfig().addDefault("config.messages.normal.ungod.string", "You are no longer in godmode.");
		getConfig().addDefault("config.messages.normal.ungod.enabled", true);

		getConfig().addDefault("config.messages.normal.no-damage-player.string", "You cannot hit %player in the first %time minuites (%seconds seconds).");
		getConfig().addDefault("config.messages.normal.no-damage-others.string", "You cannot hit other players in the first %time minuites (%seconds seconds).");
		getConfig().addDefault("config.messages.normal.no-damage.enabled", true);

		getConfig().addDefault("config.messages.normal.godmode-left.string", "%lefttime minuites (%leftseconds seconds) godmode are left.");
		getConfig().addDefault("config.messages.normal.godmode-left.enabled", true);

		getConfig().options().copyDefaults(true);
		saveConfig();
	}
}
