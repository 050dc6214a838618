/*
 * Keeps a queue of ads whose three methods all synchronize on one shared lock object, so callers
 * can poll, count and enqueue from different threads.
 */
package app.queue;

import com.applovin.impl.sdk.AppLovinAdBase;

import java.util.LinkedList;
import java.util.Queue;

public class AdQueue {

    public final Queue<AppLovinAdBase> ads = new LinkedList<>();

    public final Object lock = new Object();

    public AppLovinAdBase pollAd() {
        synchronized (lock) {
            boolean isAdEmpty;
            synchronized (lock) {
                isAdEmpty = adCount() == 0;
            }
            // The count check and the poll sit under the same lock, so no other caller can empty
            // the queue between them.
            return !isAdEmpty ? ads.poll() : null;
        }
    }

    public int adCount() {
        synchronized (lock) {
            return ads.size();
        }
    }

    public void enqueueAd(AppLovinAdBase ad) {
        synchronized (lock) {
            // Ads offered once the queue is past its cap are dropped.
            if (adCount() <= 25) {
                // Because the check is "<= 25", an ad is still offered when 25 are queued, so the
                // queue can hold 26.
                ads.offer(ad);
            }
        }
    }
}
