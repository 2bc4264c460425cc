/*
 * Produces a stream of 32-bit ints from a 256-word internal state. The constructor mixes eight
 * words that start from a fixed constant, fills the state with them, and calls generate to fill
 * the 256-word output buffer. nextInt hands out output words from the top index down and calls
 * generate again once all 256 are used. seed XORs caller words into the state and regenerates.
 * accumulator, lastResult and generation carry over between generate calls, so every value depends
 * on all earlier calls, and all arithmetic wraps at 32 bits.
 */
package DrabeTor;

public class RandomGenerator
{
  /**
   * Index of the output word most recently returned; it counts down from 255 to 0.
   */
  private int position;
  private int[] output;
  private int[] state = new int[256];
  /**
   * accumulator, lastResult and generation start at zero and persist across generate calls.
   */
  private int accumulator;
  private int lastResult;
  private int generation;

  public RandomGenerator()
  {
    this.output = new int[256];
    initialize(false);
  }

  public int nextInt()
  {
    // The post-decrement tests the old value: after the constructor sets 256, the first call
    // returns output[255], the 256th call returns output[0], and the 257th finds position 0,
    // regenerates and returns output[255].
    if (this.position-- == 0)
    {
      generate();
      this.position = 255;
    }
    return this.output[this.position];
  }

  public void seed(int[] seedData)
  {
    // Indexes wrap, so seedData[256] XORs into state[0] again; an empty array leaves the state
    // unchanged but still triggers generate.
    for (int i = 0; i < seedData.length; i++)
      this.state[(i % 256)] ^= seedData[i];
    generate();
    this.position = 255;
  }

  /**
   * With useOutput false, as the constructor passes, one pass fills the state from the mixed words
   * alone; with true, a first pass also folds in the current output words and a second pass folds
   * in the state words just written.
   */
  private void initialize(boolean useOutput)
  {
    int s0 = -1640531527;
    int s1 = -1640531527;
    int s2 = -1640531527;
    int s3 = -1640531527;
    int s4 = -1640531527;
    int s5 = -1640531527;
    int s6 = -1640531527;
    int s7 = -1640531527;
    // Four warm-up rounds scramble the eight identical starting words before any of them is
    // stored.
    for (int i = 0; i < 4; i++)
    {
      s0 ^= s1 << 11;
      s3 += s0;
      s1 += s2;
      s1 ^= s2 >>> 2;
      s4 += s1;
      s2 += s3;
      s2 ^= s3 << 8;
      s5 += s2;
      s3 += s4;
      s3 ^= s4 >>> 16;
      s6 += s3;
      s4 += s5;
      s4 ^= s5 << 10;
      s7 += s4;
      s5 += s6;
      s5 ^= s6 >>> 4;
      s0 += s5;
      s6 += s7;
      s6 ^= s7 << 8;
      s1 += s6;
      s7 += s0;
      s7 ^= s0 >>> 9;
      s2 += s7;
      s0 += s1;
    }

    if (useOutput)
    {
      // Each pass handles eight words per step, so 32 steps cover all 256 state words.
      for (int i = 0; i < 256; i += 8)
      {
        s0 += this.output[i];
        s1 += this.output[(i + 1)];
        s2 += this.output[(i + 2)];
        s3 += this.output[(i + 3)];
        s4 += this.output[(i + 4)];
        s5 += this.output[(i + 5)];
        s6 += this.output[(i + 6)];
        s7 += this.output[(i + 7)];
        s0 ^= s1 << 11;
        s3 += s0;
        s1 += s2;
        s1 ^= s2 >>> 2;
        s4 += s1;
        s2 += s3;
        s2 ^= s3 << 8;
        s5 += s2;
        s3 += s4;
        s3 ^= s4 >>> 16;
        s6 += s3;
        s4 += s5;
        s4 ^= s5 << 10;
        s7 += s4;
        s5 += s6;
        s5 ^= s6 >>> 4;
        s0 += s5;
        s6 += s7;
        s6 ^= s7 << 8;
        s1 += s6;
        s7 += s0;
        s7 ^= s0 >>> 9;
        s2 += s7;
        s0 += s1;
        this.state[i] = s0;
        this.state[(i + 1)] = s1;
        this.state[(i + 2)] = s2;
        this.state[(i + 3)] = s3;
        this.state[(i + 4)] = s4;
        this.state[(i + 5)] = s5;
        this.state[(i + 6)] = s6;
        this.state[(i + 7)] = s7;
      }
      // This second pass adds in the state written by the first, so every word depends on all of
      // the output words.
      for (int i = 0; i < 256; i += 8)
      {
        s0 += this.state[i];
        s1 += this.state[(i + 1)];
        s2 += this.state[(i + 2)];
        s3 += this.state[(i + 3)];
        s4 += this.state[(i + 4)];
        s5 += this.state[(i + 5)];
        s6 += this.state[(i + 6)];
        s7 += this.state[(i + 7)];
        s0 ^= s1 << 11;
        s3 += s0;
        s1 += s2;
        s1 ^= s2 >>> 2;
        s4 += s1;
        s2 += s3;
        s2 ^= s3 << 8;
        s5 += s2;
        s3 += s4;
        s3 ^= s4 >>> 16;
        s6 += s3;
        s4 += s5;
        s4 ^= s5 << 10;
        s7 += s4;
        s5 += s6;
        s5 ^= s6 >>> 4;
        s0 += s5;
        s6 += s7;
        s6 ^= s7 << 8;
        s1 += s6;
        s7 += s0;
        s7 ^= s0 >>> 9;
        s2 += s7;
        s0 += s1;
        this.state[i] = s0;
        this.state[(i + 1)] = s1;
        this.state[(i + 2)] = s2;
        this.state[(i + 3)] = s3;
        this.state[(i + 4)] = s4;
        this.state[(i + 5)] = s5;
        this.state[(i + 6)] = s6;
        this.state[(i + 7)] = s7;
      }
    }
    else
    {
      for (int i = 0; i < 256; i += 8)
      {
        s0 ^= s1 << 11;
        s3 += s0;
        s1 += s2;
        s1 ^= s2 >>> 2;
        s4 += s1;
        s2 += s3;
        s2 ^= s3 << 8;
        s5 += s2;
        s3 += s4;
        s3 ^= s4 >>> 16;
        s6 += s3;
        s4 += s5;
        s4 ^= s5 << 10;
        s7 += s4;
        s5 += s6;
        s5 ^= s6 >>> 4;
        s0 += s5;
        s6 += s7;
        s6 ^= s7 << 8;
        s1 += s6;
        s7 += s0;
        s7 ^= s0 >>> 9;
        s2 += s7;
        s0 += s1;
        this.state[i] = s0;
        this.state[(i + 1)] = s1;
        this.state[(i + 2)] = s2;
        this.state[(i + 3)] = s3;
        this.state[(i + 4)] = s4;
        this.state[(i + 5)] = s5;
        this.state[(i + 6)] = s6;
        this.state[(i + 7)] = s7;
      }
    }
    // Setting position to 256 makes the next nextInt return output[255] without generating again.
    generate();
    this.position = 256;
  }

  // Refills the output buffer from the internal state
  private void generate()
  {
    // 1020 == 255 << 2, the mask for a word-aligned index into the state
    int i = 1020;
    // Adding the rising generation count into lastResult makes successive refills differ even from
    // an unchanged state.
    this.generation += 1;
    this.lastResult += this.generation;
    int j = 0;
    // j walks 0 to 255 across both loops, while k starts at 128: the first half pairs word j with
    // word j+128, and the second half pairs it with word j-128.
    int k = 128;

    for (; j < 128; j += 4)
    {
      int m = this.state[j];
      // The accumulator's shift repeats every four words: left 13, right 6, left 2, right 16.
      this.accumulator ^= this.accumulator << 13;
      this.accumulator += this.state[k];
      k++;
      // The new word adds the word indexed by bits 2 to 9 of the old one: for m = 4100, 4100 &
      // 1020 is 4 and 4 >>> 2 is 1, so state[1] is read.
      this.state[j] = (this.state[((m & i) >>> 2)] + this.accumulator + this.lastResult);
      // (y >>> 8 & 1020) >>> 2 takes bits 10 to 17 of the new state word.
      this.lastResult = (this.state[((this.state[j] >>> 8 & i) >>> 2)] + m);
      // Each output word equals the new lastResult, which also feeds the next word's update.
      this.output[j] = this.lastResult;
      m = this.state[(j + 1)];
      this.accumulator ^= this.accumulator >>> 6;
      this.accumulator += this.state[k];
      k++;
      this.state[(j + 1)] = (this.state[((m & i) >>> 2)] + this.accumulator + this.lastResult);
      this.lastResult = (this.state[((this.state[(j + 1)] >>> 8 & i) >>> 2)] + m);
      this.output[(j + 1)] = this.lastResult;
      m = this.state[(j + 2)];
      this.accumulator ^= this.accumulator << 2;
      this.accumulator += this.state[k];
      k++;
      this.state[(j + 2)] = (this.state[((m & i) >>> 2)] + this.accumulator + this.lastResult);
      this.lastResult = (this.state[((this.state[(j + 2)] >>> 8 & i) >>> 2)] + m);
      this.output[(j + 2)] = this.lastResult;
      m = this.state[(j + 3)];
      this.accumulator ^= this.accumulator >>> 16;
      this.accumulator += this.state[k];
      k++;
      this.state[(j + 3)] = (this.state[((m & i) >>> 2)] + this.accumulator + this.lastResult);
      this.lastResult = (this.state[((this.state[(j + 3)] >>> 8 & i) >>> 2)] + m);
      this.output[(j + 3)] = this.lastResult;
    }
    // In the second half, j continues from 128 while k restarts at 0, so these steps read the
    // words just rewritten in the first half.
    k = 0;
    while (k < 128)
    {
      int m = this.state[j];
      this.accumulator ^= this.accumulator << 13;
      this.accumulator += this.state[k];
      k++;
      this.state[j] = (this.state[((m & i) >>> 2)] + this.accumulator + this.lastResult);
      this.lastResult = (this.state[((this.state[j] >>> 8 & i) >>> 2)] + m);
      this.output[j] = this.lastResult;
      m = this.state[(j + 1)];
      this.accumulator ^= this.accumulator >>> 6;
      this.accumulator += this.state[k];
      k++;
      this.state[(j + 1)] = (this.state[((m & i) >>> 2)] + this.accumulator + this.lastResult);
      this.lastResult = (this.state[((this.state[(j + 1)] >>> 8 & i) >>> 2)] + m);
      this.output[(j + 1)] = this.lastResult;
      m = this.state[(j + 2)];
      this.accumulator ^= this.accumulator << 2;
      this.accumulator += this.state[k];
      k++;
      this.state[(j + 2)] = (this.state[((m & i) >>> 2)] + this.accumulator + this.lastResult);
      this.lastResult = (this.state[((this.state[(j + 2)] >>> 8 & i) >>> 2)] + m);
      this.output[(j + 2)] = this.lastResult;
      m = this.state[(j + 3)];
      this.accumulator ^= this.accumulator >>> 16;
      this.accumulator += this.state[k];
      k++;
      this.state[(j + 3)] = (this.state[((m & i) >>> 2)] + this.accumulator + this.lastResult);
      this.lastResult = (this.state[((this.state[(j + 3)] >>> 8 & i) >>> 2)] + m);
      this.output[(j + 3)] = this.lastResult;
      j += 4;
    }
  }
}
