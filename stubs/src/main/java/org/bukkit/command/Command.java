// Stand-in for the Bukkit API (see README): a command that plugin.yml declares; its name comes to onCommand as the label.
package org.bukkit.command;

public class Command {
}
