package DrabeTor;

/**
 * Something ranked by an integer score.
 */
public interface Scored {
    int getScore();
}
