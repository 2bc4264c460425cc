/*
 * Periodically sweeps a cache and removes entries that report themselves expired, on a background
 * timer that start creates and stop cancels.
 */
package DrabeTor;

import java.util.Timer;
import java.util.TimerTask;

class ExpiryScheduler {
      private static final int INTERVAL_MS = 15000;
      private Timer timer = null;
      private CacheStore cache;
      public ExpiryScheduler(CacheStore cache) {
            this.cache = cache;
      }
      public void start() {
            if (this.timer != null) {
                  return;
            }
            // A daemon timer does not keep the JVM alive, and the first sweep runs immediately,
            // then every 15 seconds.
            this.timer = new Timer(true);
            this.timer.schedule(new TimerTask() {
                  @Override
                  public void run() {
                        expireEntries();
                  }
            }, 0, INTERVAL_MS);
      }
      private void expireEntries() {
            for (String key : cache.keys()) {
                  if (cache.get(key).isExpired()) {
                        cache.remove(key);
                  }
            }
      }
      public void stop() {
            if (this.timer != null) {
                  this.timer.cancel();
            }
            // Clearing the field lets a later start build a new timer, because a cancelled Timer
            // cannot schedule again.
            this.timer = null;
      }
}
