/*
 * Bundles a Metrics object with four Tally counters, and reset clears the metrics and then resets
 * each counter in turn.
 */
package DrabeTor;

class ResettableGroup {
      public Metrics metrics = new Metrics();
      public Tally first = new Tally();
      public Tally second = new Tally();
      public Tally third = new Tally();
      public Tally fourth = new Tally();
      public void reset() {
            metrics.clear();
            first.reset();
            second.reset();
            third.reset();
            fourth.reset();
      }
}
