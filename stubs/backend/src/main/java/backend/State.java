// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

/**
 * Shared in-memory state. Every handler runs while holding the lock on State.class, so route classes keep their own
 * static collections (e.g. AccountRoutes.users) without further locking.
 */
public final class State {
    private static long id = 1000;

    private State() {}

    /** Seconds since the epoch. */
    public static long now() { return System.currentTimeMillis() / 1000; }

    /** A new id, unique for this run. */
    public static synchronized long nextId() { return ++id; }
}
