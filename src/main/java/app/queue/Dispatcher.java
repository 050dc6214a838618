package app.queue;

/**
 * Owner of a DispatchTask: when the task runs, the tracker is started and the scheduler is asked
 * to schedule the dispatcher's state at the task's timestamp.
 */
public class Dispatcher {
    public interface Tracker {
        void start();
    }

    public interface Scheduler {
        void schedule(long timestamp, Object state, Dispatcher dispatcher);
    }

    public final Tracker tracker;
    public final Scheduler scheduler;
    public Object state;

    public Dispatcher(Tracker tracker, Scheduler scheduler, Object state) {
        this.tracker = tracker;
        this.scheduler = scheduler;
        this.state = state;
    }
}
