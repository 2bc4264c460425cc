package DrabeTor;

/**
 * Holds the one DataListener that receives its data; null clears it.
 */
public interface ListenerRegistry {
  void setListener(DataListener listener);
}
