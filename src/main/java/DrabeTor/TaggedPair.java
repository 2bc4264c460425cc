/*
 * PairBase built from a code and a name, with the fixed third argument 10.
 */
package DrabeTor;

public class TaggedPair extends PairBase {
  public TaggedPair(Object fromCode, Object fromName) {
    super(fromCode, fromName, 10);
  }
}
