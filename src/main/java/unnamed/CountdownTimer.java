package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused and resumed. onTick runs at once and then
 * every interval with the time left; onFinish runs when no time is left. With runAtStart false,
 * start() sets the countdown up paused, and resume() runs it.
 */
public abstract class CountdownTimer {

    private final long millisInFuture;
    private final long countdownInterval;
    private final boolean runAtStart;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long stopTimeInFuture;
    /** Time left while paused; 0 before start() and after onFinish. */
    private long pauseTimeRemaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                pauseTimeRemaining = 0;
                onFinish();
            } else {
                onTick(left);
                handler.postDelayed(this, Math.min(left, countdownInterval));
            }
        }
    };

    public CountdownTimer(long millisInFuture, long countDownInterval, boolean runAtStart) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
        this.runAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Sets the full time again, and runs the countdown when runAtStart is set.
     */
    public final CountdownTimer start() {
        cancel();
        pauseTimeRemaining = millisInFuture;
        if (runAtStart) {
            resume();
        }
        return this;
    }

    public void pause() {
        if (running) {
            pauseTimeRemaining = Math.max(1, stopTimeInFuture - SystemClock.elapsedRealtime());
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    /**
     * Runs a paused countdown on from where it stopped; does nothing before start() or after the
     * end.
     */
    public void resume() {
        if (!running && pauseTimeRemaining > 0) {
            stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
            running = true;
            handler.post(tick);
        }
    }

    public void cancel() {
        running = false;
        pauseTimeRemaining = 0;
        handler.removeCallbacks(tick);
    }
}
