/*
 * Callback that receives levelled messages and progress updates made of a count and a progress
 * value.
 */
package DrabeTor;

public interface MessageListener {
      public void onMessage(int level, String message);
      public void onProgress(long count, int progress);
}
