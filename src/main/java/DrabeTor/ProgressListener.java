/*
 * Callback receiving error codes with messages and per-action transferred-byte progress.
 */
package DrabeTor;

public interface ProgressListener {
    public void reportError(int aCode, String aMsg);

    public void reportProgress(long aBytesTransered, int aActionId);
}
