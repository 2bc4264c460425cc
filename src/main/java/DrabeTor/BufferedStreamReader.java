/*
 * Wraps a pooled stream reader that registers itself with its pool when built and can read its
 * input through to the end.
 */
package DrabeTor;

import java.io.IOException;
import java.io.InputStream;

public class BufferedStreamReader extends PooledStreamReader {
    public BufferedStreamReader(InputStream inputStream, ReaderPool pool, int size, int type, boolean b) {
        super(inputStream, pool, size, type, b);
        pool.register(this);
    }

    public void readAll() {
        try {
            this.readToEnd();
        } catch (IOException ex) {}
    }
}
