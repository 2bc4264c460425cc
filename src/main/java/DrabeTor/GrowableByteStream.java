/*
 * Provides an in-memory InputStream whose byte buffer can grow through append while it is being
 * read. Reads advance readPos through the buffer. Once more than 65536 bytes have been consumed,
 * the read prefix is cut off to free memory.
 */
package DrabeTor;

import java.io.IOException;
import java.io.InputStream;

class GrowableByteStream extends InputStream {

    int readPos=0;
    byte[] buffer=null;

    /**
     * The array is used directly and must not be null, since append and read dereference it.
     */
    public GrowableByteStream(byte[] data) {
        buffer=data;
    }

    /**
     * Copies the old contents into a new array of old length plus length, then copies the new
     * bytes after them; with length 0 nothing is reallocated or copied.
     */
    public void append(byte[] data,int offset,int length) {
        int end=buffer.length;
        if(length>0) {
            byte[] b1=new byte[buffer.length];
            System.arraycopy(buffer,0,b1,0,buffer.length);
            buffer=new byte[(length+end)];
            System.arraycopy(b1,0,buffer,0,b1.length);
        }

        System.arraycopy(data,offset,buffer,end,length);
    }

    @Override
    public int read() {
        // Example: readPos 65537 with a 70000-byte buffer leaves a 4463-byte buffer and readPos 0,
        // so later appends and reads continue seamlessly.
        if(readPos>65536) { // Release memory
            byte[] b=new byte[buffer.length-readPos];
            System.arraycopy(buffer,readPos,b,0,buffer.length-readPos);
            buffer=b;
            readPos=0;
        }

        return (readPos<buffer.length)?(0xff&buffer[readPos++]):-1;
    }

    @Override
    public int read(byte[] data) throws IOException {
        return read(data,0,data.length);
    }

    @Override
    public int read(byte[] data,int offset,int length) throws IOException {
        int i=0,c=-1;
        for(i=0;i<length;i++) {
            c=read();
            if(c==-1) break;
            if(data!=null) data[offset+i]=(byte)c;
        }
        // Returns -1 only when no byte was read and length was positive; a zero length returns 0,
        // and a null data array just skips bytes.
        return (i==0&&length>0)?-1:i;
    }
}
