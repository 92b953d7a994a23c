/*
 * Tests of two RxJava transformers with the computation scheduler swapped for a TestScheduler, so
 * their timers fire only when the test advances the clock. load() counts each subscription in
 * loads and then emits that count or fails, so the counter shows how often a transformer
 * resubscribed the source. GatedTimer loads at once and then once per period while a flag is set.
 * RetryDelay resubscribes after a fixed delay whether the source failed or completed, passing
 * neither on.
 */
package core2;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.timing.GatedTimer;
import app.timing.RetryDelay;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The pacing that list auto-refresh (GatedTimer) and the EPG rows' reload (RetryDelay) rest on. */
public class RefreshPacingTest {

    private final TestScheduler clock = new TestScheduler();
    /**
     * Counts subscriptions to the source, not values delivered, so blocked or failed loads still
     * show up.
     */
    private final AtomicInteger loads = new AtomicInteger();

    @Before
    public void useTestClock() {
        // Any timer on the computation scheduler now runs on clock, so time moves only through
        // triggerActions and advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private Observable<Integer> load(boolean fail) {
        // defer runs the lambda again on every subscription, so each reload increments the
        // counter.
        return Observable.defer(() -> {
            int n = loads.incrementAndGet();
            return fail ? Observable.<Integer>error(new IOException("down")) : Observable.just(n);
        });
    }

    @Test
    public void gatedTimerLoadsAtOnceThenEveryPeriodOnlyWhileResumed() {
        AtomicBoolean resumed = new AtomicBoolean(true);
        TestObserver<Integer> values = load(false).compose(new GatedTimer<>(30, TimeUnit.SECONDS, resumed)).test();

        // Runs the tasks due at time zero: the first load happens without waiting a period.
        clock.triggerActions();
        values.assertValues(1);
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        values.assertValues(1, 2);

        resumed.set(false);
        // Ninety seconds are three periods, and no load runs while the flag is false.
        clock.advanceTimeBy(90, TimeUnit.SECONDS);
        assertEquals(2, loads.get());

        resumed.set(true);
        // Once resumed, the next tick loads a third time, and the stream never completes.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        values.assertValues(1, 2, 3).assertNotComplete();
    }

    @Test
    public void retryDelayReloadsAfterTheDelayOnErrorAndOnCompletion() {
        TestObserver<Integer> failing = load(true).compose(new RetryDelay<>(3, TimeUnit.SECONDS)).test();
        // The first attempt fails at once.
        clock.triggerActions();
        assertEquals(1, loads.get());
        // At 2 of 3 seconds no retry has run yet.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(1, loads.get());
        // At exactly 3 seconds the source is resubscribed, so the count reaches 2.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(2, loads.get());
        // The IOException is absorbed by the retry and never reaches the observer.
        failing.assertNoErrors();
        // Disposing stops the retry loop before the counter is reset for the next case.
        failing.dispose();

        loads.set(0);
        TestObserver<Integer> completing = load(false).compose(new RetryDelay<>(3, TimeUnit.SECONDS)).test();
        clock.triggerActions();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // A completing source is resubscribed after the delay too: 1 at once, 2 at 3 seconds, and
        // completion is never passed on.
        completing.assertValues(1, 2).assertNotComplete();
    }
}
