// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.event;

public enum EventPriority { NORMAL }
