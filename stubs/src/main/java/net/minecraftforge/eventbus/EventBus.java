/* Stand-in for Forge's EventBus (net.minecraftforge.eventbus.EventBus), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.*;

/** A plain synchronous event bus: listeners by event type (subclasses included), ordered by priority, then registration. */
public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call,
                            Set<Class<?>> rejected, long seq) {}
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final String name;
    private long seq;

    public EventBus(String name) { this.name = name; }

    @Override public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event");
                m.setAccessible(true);
                Object recv = statics ? null : target;
                add(target, m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, recv, e));
                found++;
            }
        }
        if (found == 0) throw new IllegalArgumentException(cls.getName() + " has no " + (statics ? "static " : "") + "@SubscribeEvent methods, but register was called anyway");
    }

    private static void invoke(Method m, Object recv, Event e) {
        try { m.invoke(recv, e); }
        catch (InvocationTargetException ex) { sneaky(ex.getCause()); }
        catch (IllegalAccessException ex) { throw new IllegalStateException(ex); }
    }
    @SuppressWarnings("unchecked") private static <X extends Throwable> void sneaky(Throwable t) throws X { throw (X) t; }

    private synchronized void add(Object owner, Class<?> type, EventPriority p, boolean rc, Consumer<Event> call) {
        listeners.add(new Listener(owner, type, p, rc, call, Collections.synchronizedSet(new HashSet<>()), seq++));
    }

    @Override public void unregister(Object target) { listeners.removeIf(l -> l.owner == target); }

    @Override public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, consumer); }
    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // The parameter type of a lambda is not kept at run time: such a listener is offered every event, and an
        // event its cast refuses (ClassCastException raised in the lambda's own accept) is remembered as not its type.
        add(consumer, Event.class, priority, false, (Consumer<Event>) (Consumer<?>) consumer);
    }
    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
        add(consumer, type, priority, receiveCanceled, (Consumer<Event>) (Consumer<?>) consumer);
    }

    @Override public boolean post(Event event) {
        List<Listener> todo = new ArrayList<>();
        for (Listener l : listeners) if (l.type.isInstance(event) && !l.rejected.contains(event.getClass())) todo.add(l);
        todo.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingLong(l -> l.seq));
        for (Listener l : todo) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != Event.class) { l.call.accept(event); continue; }
            try { l.call.accept(event); }
            catch (ClassCastException ex) {
                // the cast of the listener's own entry (a hidden lambda frame, so the top frame is this method,
                // or the bridge accept of a Consumer class) refuses this event type; a failure inside the body is rethrown
                StackTraceElement top = ex.getStackTrace().length == 0 ? null : ex.getStackTrace()[0];
                boolean entryCast = top != null && (top.getClassName().equals(EventBus.class.getName()) && top.getMethodName().equals("post")
                        || top.getClassName().equals(l.call.getClass().getName()) && top.getMethodName().equals("accept"));
                if (!entryCast) throw ex;
                l.rejected.add(event.getClass());
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override public String toString() { return "EventBus[" + name + "]"; }
}
