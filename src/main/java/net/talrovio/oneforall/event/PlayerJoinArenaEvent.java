/*
 * Carries a user and a target arena through the Bukkit event system, so listeners can refuse a
 * join by cancelling it or change its user, sign or arena through the setters. The sign stays null
 * unless a listener sets it, because the constructor never assigns it.
 */
package net.talrovio.oneforall.event;

import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.data.User;

import org.bukkit.block.Sign;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerJoinArenaEvent extends Event implements Cancellable {

    /**
     * One list is shared by every instance of this event, and both getHandlers and getHandlerList
     * return it.
     */
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;

    private User user;
    private Sign sign;
    private Arena arena;

    public PlayerJoinArenaEvent(final User user, final Arena arena) {
        this.user = user;
        this.arena = arena;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public User getUser() {
        return user;
    }

    public Sign getSign() {
        return sign;
    }

    public Arena getArena() {
        return arena;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }

    public void setArena(Arena arena) {
        this.arena = arena;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit finds this static method by reflection when it registers listeners, so it must return
     * the same list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

}
