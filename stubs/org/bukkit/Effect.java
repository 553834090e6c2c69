// Stand-in for the Bukkit API (org.bukkit.Effect): effects are only printed, so this is just the names.
package org.bukkit;

public enum Effect { STEP_SOUND }
