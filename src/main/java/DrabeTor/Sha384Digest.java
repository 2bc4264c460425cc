/*
 * Configures DigestBase for 384-bit output with a 104-byte buffer length, then calls init. clone
 * builds a fresh instance and copies this state into it through copyTo.
 */
package DrabeTor;

public class Sha384Digest extends DigestBase {
    public Sha384Digest() {
        this.digestBits = 384;
        this.bufferLength = 104;

        try {
            init();
        }
        catch (Exception e) {}
    }

    @Override
    public Object clone() throws java.lang.CloneNotSupportedException {
        Sha384Digest ret = new Sha384Digest();
        copyTo(ret);
        return ret;
    }
}
