/*
 * Single-method callback interface that receives text to write.
 */
package DrabeTor;

public  interface    MessageSink
{
  public abstract void write(String txt);
}
