/*
 * Wraps an object together with an integer score, which is set once at construction and read back
 * through Scored.
 */
package DrabeTor;

public class ScoredItem extends ItemWrapper implements Scored {
    private int score;

    // Items created without a score get -99
    public ScoredItem(Object obj) {
        this(obj, -99);
    }

    public ScoredItem(Object obj, int score) {
        super(obj);
        this.score = score;
    }

    @Override
    public int getScore() {
        return score;
    }
}
