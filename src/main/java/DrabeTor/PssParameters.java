/*
 * ASN.1 structure holding a hash algorithm, a mask generation algorithm, a salt length and a
 * trailer field, in explicit context tags [0] to [3] inside a SEQUENCE. decode reads whichever
 * tagged fields are present, in tag order, and keeps the constructor defaults for the rest. encode
 * always writes all four fields, including any that still hold default values.
 */
package DrabeTor;

class PssParameters
  extends
    BerElement
{
    AlgorithmId hashAlgorithm; // message digest algorithm used as hash function
    MgfAlgorithm maskGenAlgorithm;
    IntegerField saltLength;
    IntegerField trailerField;

    public
      PssParameters()
    {
        super();
        hashAlgorithm = new AlgorithmId();
        maskGenAlgorithm = new MgfAlgorithm();
        saltLength = new IntegerField();
        trailerField = new IntegerField();

        // defaults: SHA-1 without parameters, salt length 20, trailer field 1
        hashAlgorithm.algorithm.oid = "1.3.14.3.2.26";
        hashAlgorithm.parameters.setComplete(false);
        saltLength.value = 20;
        trailerField.value = 1;

        // 48 is the DER tag of a constructed SEQUENCE, used when encode wraps the body.
        tag = 48;
    }

    /**
     * Starts from the same defaults as the no-argument constructor, then replaces the hash OID and
     * the mask function's hash OID. The trailer field stays 1.
     */
    public
      PssParameters(
        String hashAlgOid,
        String maskAlgOid,
        int saltLen)
    {
        super();
        hashAlgorithm = new AlgorithmId();
        maskGenAlgorithm = new MgfAlgorithm();
        saltLength = new IntegerField();
        trailerField = new IntegerField();

        hashAlgorithm.algorithm.oid = "1.3.14.3.2.26";
        hashAlgorithm.parameters.setComplete(false);
        saltLength.value = 20;
        trailerField.value = 1;

        tag = 48;

        hashAlgorithm.algorithm.oid = hashAlgOid;
        maskGenAlgorithm.hashAlgorithm.algorithm.oid = maskAlgOid;
        if ( saltLen < 0 )
        {
            // a negative salt length means: use the digest length in bytes
            try
            {
                // For example, a digest with 256 output bits gives a salt length of 32 bytes.
                saltLen = SecureRandomUtil.getOutputBits(DigestFactory.create(OidNames.getAlgorithmName(hashAlgOid)))/8;
            }
            catch (CryptoException e)
            {
                // Rethrown without a throws clause, so WrappedException must be unchecked.
                throw new WrappedException(e);
            }
        }
        // A non-negative saltLen is used as given, including 0.
        saltLength.value = saltLen;
    }

    @Override
    protected int decode(byte[] buf, int ofs)
    {
        // Fields are optional and must appear in tag order. A field that is missing or out of
        // order is not read here, and its default is kept.
        if ( peekTag(buf, ofs) == 0xA0 )
        {
            BerElement component = new BerElement();
            component.setTag(0xA0);
            ofs = component.parse(buf, ofs);
            hashAlgorithm.load(component.content);
        }
        if ( peekTag(buf, ofs) == 0xA1 )
        {
            BerElement component = new BerElement();
            component.setTag(0xA1);
            ofs = component.parse(buf, ofs);
            maskGenAlgorithm.load(component.content);
        }
        if ( peekTag(buf, ofs) == 0xA2 )
        {
            BerElement component = new BerElement();
            component.setTag(0xA2);
            ofs = component.parse(buf, ofs);
            saltLength.load(component.content);
        }
        if ( peekTag(buf, ofs) == 0xA3 )
        {
            BerElement component = new BerElement();
            component.setTag(0xA3);
            ofs = component.parse(buf, ofs);
            trailerField.load(component.content);
        }
        // Marks the structure complete and returns the offset just past the last field read, or
        // ofs unchanged if no field matched.
        complete = true;
        return ofs;
    }

    @Override
    public void encode(DerWriter store)
      throws WrappedException
    {
        // Each field is encoded into its own writer and wrapped in its explicit tag before being
        // appended, so each tag encloses the field's full encoding.
        DerWriter body = new DerWriter();
        {
            DerWriter store2 = new DerWriter();
            hashAlgorithm.encode(store2);
            store2.wrap(0xA0);
            body.write(store2.toByteArray());
        }
        {
            DerWriter store2 = new DerWriter();
            maskGenAlgorithm.encode(store2);
            store2.wrap(0xA1);
            body.write(store2.toByteArray());
        }
        {
            DerWriter store2 = new DerWriter();
            saltLength.encode(store2);
            store2.wrap(0xA2);
            body.write(store2.toByteArray());
        }
        {
            DerWriter store2 = new DerWriter();
            trailerField.encode(store2);
            store2.wrap(0xA3);
            body.write(store2.toByteArray());
        }
        // The body is wrapped in tag and appended to store; unless tag was changed, that is the
        // SEQUENCE tag.
        body.wrap(tag);
        store.write(body.toByteArray());
    }

}
