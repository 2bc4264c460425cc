package DrabeTor;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer; reset empties it.
 */
public class Tally extends ByteArrayOutputStream {
}
