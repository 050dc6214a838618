/*
 * Runnable that, when run, sets its owner's count back to zero.
 */
package app.queue;

public class ResetTask implements Runnable {

    public final Throttle owner;

    public ResetTask(Throttle owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.count = 0;
    }
}
