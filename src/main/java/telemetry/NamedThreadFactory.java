/*
 * Names each new thread as its prefix followed by " thread-" and a number. The counter is static
 * and atomic, so numbers are unique across every factory rather than per prefix.
 */
package telemetry;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger threadCounter = new AtomicInteger(1);
    private final String prefix;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, prefix + " thread-" + threadCounter.getAndIncrement());
    }
}
