package DrabeTor;

/**
 * Holds four independent counters.
 */
class CounterGroup {
      public Counter first = new Counter();
      public Counter second = new Counter();
      public Counter third = new Counter();
      public Counter fourth = new Counter();
}
