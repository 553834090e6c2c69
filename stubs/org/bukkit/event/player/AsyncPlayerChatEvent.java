// Stand-in for the Bukkit API (org.bukkit.event.player.AsyncPlayerChatEvent): a player says something.
package org.bukkit.event.player;

import java.util.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private final String message;
    private final Set<Player> recipients;
    private boolean cancel;

    /**
     * The async flag is ignored here, while Bukkit's event reports it through isAsynchronous.
     */
    public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) { super(who); this.message = message; recipients = players; }
    public String getMessage() { return message; }
    public Set<Player> getRecipients() { return recipients; }
    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean c) { cancel = c; }
}
