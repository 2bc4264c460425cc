/*
 * Holds four Tally counters, each created with the group.
 */
package DrabeTor;

class StatGroup {
      public Tally first = new Tally();
      public Tally second = new Tally();
      public Tally third = new Tally();
      public Tally fourth = new Tally();
}
