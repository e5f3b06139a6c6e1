/*
 * Tracks a running level such as open connections: current moves by each delta, count adds up only
 * positive deltas, and peak keeps the highest current seen.
 */
package app.metrics;

import org.eclipse.jetty.util.Atomics;

import java.util.concurrent.atomic.AtomicLong;

public class LoadTracker {
    protected final AtomicLong peak = new AtomicLong();

    protected final AtomicLong current = new AtomicLong();

    protected final AtomicLong count = new AtomicLong();

    /**
     * For example, increment, increment, decrement leaves current 1, count 2 and peak 2.
     */
    public void update(long delta) {
        long val = current.addAndGet(delta);
        if (delta > 0) {
            count.addAndGet(delta);
        }
        Atomics.updateMax(peak, val);
    }

    public void decrement() {
        update(-1);
    }

    public void increment() {
        update(1);
    }
}
