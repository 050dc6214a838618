/*
 * Runnable that starts its owner's tracker, then passes the stored timestamp, the owner's state
 * and the owner itself to the owner's scheduler.
 */
package app.queue;

public class DispatchTask implements Runnable {

    public final Dispatcher owner;
    public final long timestamp;

    public DispatchTask(Dispatcher owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        owner.tracker.start();
        owner.scheduler.schedule(timestamp, owner.state, owner);
    }
}
