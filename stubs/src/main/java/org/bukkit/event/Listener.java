// Stand-in for the Bukkit API (see README): a holder of event handlers.
package org.bukkit.event;

public interface Listener {
}
