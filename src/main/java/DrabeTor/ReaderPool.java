package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The readers started on a pool's streams.
 */
public class ReaderPool {
  private final List<PooledStreamReader> readers = new ArrayList<PooledStreamReader>();

  public synchronized void register(PooledStreamReader reader) {
    readers.add(reader);
  }
}
