package cse.framework.util;

/**
 * Returns IDs made of the milliseconds elapsed between a fixed reference time and the class
 * loading, followed by a dot and an increasing counter.
 */
public class UniqueIDGenerator {

    // synchronized so that concurrent callers get distinct IDs
    public static synchronized String getUniqueID() {
        return start + (inc++);
    }

    // internals:

    private UniqueIDGenerator() {
        // empty
    }

    /** This is the start time taken when the class was loaded */
    private static String start;

    /** This is the increment */
    private static long inc = 0;

    // creates the prefix: milliseconds elapsed since initialTime followed by a dot
    static {
        long initialTime = 1104530400000L;
        long currTime = System.currentTimeMillis();
        long startLong = currTime - initialTime;
        start = startLong + ".";
    }

}
