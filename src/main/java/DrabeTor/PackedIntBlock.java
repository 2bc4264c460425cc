/*
 * Block transform that converts the given block bytes to ints once. Each block then goes through
 * BlockTransforms.forward, except in modes 3 and 4, which use inverse.
 */
package DrabeTor;

class PackedIntBlock extends BlockCipherBase
{
  private int values[];

  PackedIntBlock (byte[] blocks, byte[] symbols, int bpc, int symbolWidth, int symbolCount)
  {
	super (symbols, 8, 8, bpc, symbolWidth, symbolCount);

    if (mode != 4 && mode != 3)
      values = BlockTransforms.toInts(blocks);
    else
      values = BlockTransforms.toInts(blocks);

	canEncrypt = true;
	canDecrypt = true;
  }

  @Override
  protected void processBlock() throws Exception
  {
    if (mode != 4 && mode != 3)
      BlockTransforms.forward(block, values);
    else
      BlockTransforms.inverse(block, values);
  }
}
