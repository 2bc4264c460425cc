package DrabeTor;

/**
 * Holds four independent stats.
 */
class StatGroup {
      public Stat first = new Stat();
      public Stat second = new Stat();
      public Stat third = new Stat();
      public Stat fourth = new Stat();
}
