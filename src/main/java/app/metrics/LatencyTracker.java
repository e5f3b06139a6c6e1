/*
 * Collects timing samples without locking, each counter updated atomically on its own.
 */
package app.metrics;

import org.eclipse.jetty.util.Atomics;

import java.util.concurrent.atomic.AtomicLong;

public class LatencyTracker {
    protected final AtomicLong total = new AtomicLong();

    protected final AtomicLong sum = new AtomicLong();

    protected final AtomicLong count = new AtomicLong();

    protected final AtomicLong sumSquaredDeviation = new AtomicLong();

    /**
     * Adds the sample to sum and count, then adds the squared deviation from the running mean,
     * both scaled by 10 to keep one decimal in integer math. For samples 4 then 6, the second call
     * gives mean 100/2 = 50 and deviation 60 - 50 = 10, adding 100. The first sample adds nothing.
     * total keeps the largest sample.
     */
    public void record(long l) {
        long sum2 = sum.addAndGet(l);
        long count2 = count.incrementAndGet();
        if (count2 > 1) {
            long mean = (sum2 * 10 / (count2));
            long deviation = l * 10 - mean;
            sumSquaredDeviation.addAndGet(deviation * deviation);
        }
        Atomics.updateMax(total, l);
    }
}
