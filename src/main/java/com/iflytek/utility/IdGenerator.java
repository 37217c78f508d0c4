/*
 * Hands out int ids from separate bands ten million wide, so a reader can tell from an id alone
 * which band it came from. A lazily created singleton owns the counters, and one lock object
 * serializes the increments; only bands zero, one and three have generators.
 */
package com.iflytek.utility;

public class IdGenerator {
    private Object lock = new Object();
    private int rangeZeroCounter = 0;
    private int rangeOneCounter = 10000000;
    private int rangeTwoStart = 20000000;
    private int rangeThreeCounter = 30000000;
    private int rangeFourStart = 40000000;
    private static IdGenerator instance;

    private IdGenerator() {
    }

    public static final boolean isRangeThree(int id) {
        return id >= 30000000 && id < 40000000;
    }

    public static final boolean isRangeTwo(int id) {
        return id >= 20000000 && id < 30000000;
    }

    public static final boolean isRangeOne(int id) {
        return id >= 10000000 && id < 20000000;
    }

    public static final boolean isRangeFour(int id) {
        // Band four has no upper bound, and negative ids fall in no band.
        return id >= 40000000;
    }

    public static final boolean isRangeZero(int id) {
        return id < 10000000 && id >= 0;
    }

    public static synchronized IdGenerator getInstance() {
        if(instance == null) {
            instance = new IdGenerator();
        }

        return instance;
    }

    public int nextRangeOneId() {
        synchronized(this.lock) {
            return this.rangeOneCounter++;
        }
    }

    /**
     * The counter has no ceiling: after 10,000,000 calls it returns 10,000,000, which isRangeOne
     * reports as band one.
     */
    public int nextRangeZeroId() {
        synchronized(this.lock) {
            return this.rangeZeroCounter++;
        }
    }

    public int nextRangeThreeId() {
        synchronized(this.lock) {
            return this.rangeThreeCounter++;
        }
    }
}
