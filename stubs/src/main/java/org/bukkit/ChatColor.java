// Stand-in for the Bukkit API (see README): the chat colour codes the plugin uses.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), RED('c'), YELLOW('e'), GREEN('a'), GRAY('7'), GOLD('6'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
