/* Stand-in for Forge's Event (net.minecraftforge.eventbus.api.Event), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus.api;

/** Base of every event. Cancelable when the class (or a superclass) carries @Cancelable. */
public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(Cancelable.class)) return true;
        return false;
    }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        canceled = cancel;
    }
}
