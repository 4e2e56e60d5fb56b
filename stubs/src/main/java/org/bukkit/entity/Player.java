// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public interface Player extends HumanEntity {
    boolean isSneaking();
    boolean isSprinting();
    boolean isFlying();
    AttributeInstance getAttribute(Attribute attribute);
    boolean hasPermission(String permission);
    boolean isOnline();
}
