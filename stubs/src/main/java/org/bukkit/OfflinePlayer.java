/* Stand-in for Bukkit's OfflinePlayer (org.bukkit.OfflinePlayer): own code, only the member the economy uses. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
