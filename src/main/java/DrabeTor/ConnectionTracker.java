package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the context of every open connection of this process.
 */
public class ConnectionTracker {
  private static final ConnectionTracker instance = new ConnectionTracker();
  private final List<Schema> open = new ArrayList<Schema>();

  public static ConnectionTracker getInstance() {
    return instance;
  }

  public synchronized void add(Schema context) {
    open.add(context);
  }

  public synchronized void remove(Schema context) {
    open.remove(context);
  }

  public synchronized boolean contains(Schema context) {
    return open.contains(context);
  }
}
