package DrabeTor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An outbound stream used to process and send data.
 */
class ProcessingOutputStream extends OutputStream {

	/**
	 * Outbound stream processor.
	 */
	protected OutputProcessor processor = null;

	/**
	 * Core output stream. (processor writes to this)
	 */
	protected OutputSink outputSink = null;

	/**
	 * Has a header been written to the underlying stream?
	 */
	protected boolean headerWritten = false;

	/**
	 * Has the stream been closed?
	 */
	boolean closed = true;

	/**
	 * Constructor.
	 */
	public ProcessingOutputStream() {
		// This form leaves the processor and sink null, so a subclass must assign both before
		// write, flush or close is called.
		outputSink = null;
		processor = null;
		closed = false;
	}

	/**
	 * Constructor.
	 */
	public ProcessingOutputStream(OutputStream os) {
		outputSink = new StreamOutputSink(os, null);
		processor = new OutputProcessor(outputSink);
		headerWritten = false;
		closed = false;
	}

	/**
	 * Sets the flush mode of the output sink.
	 */
	void setFlushMode(boolean mode) {
		if (outputSink != null)
			outputSink.setAutoFlush(mode);
	}

	/**
	 * Writes one byte. Passed through to the processor, so no header is written.
	 */
	void writeByte(int value) {
		processor.write(value);
	}

	/**
	 * Called before the first data is written.
	 */
	protected void onFirstWrite() throws IOException {
	}

	/**
	 * Called after the processor is closed and before the output sink is closed.
	 */
	protected void onClose() throws IOException {
	}

	/**
	 * Write one byte to the stream.
	 */
	public void write(int i) throws IOException {
		byte[] abyte0 = new byte[1];
		abyte0[0] = (byte) i;
		write(abyte0, 0, 1);
	}

	/**
	 * Write a byte array to the stream.
	 */
	public void write(byte[] abyte0) throws IOException {
		write(abyte0, 0, abyte0.length);
	}

	/**
	 * Write a block of data to the stream.
	 */
	public void write(byte[] abyte0, int idx, int len) throws IOException {
		if (closed)
			throw new IOException("Output stream was already closed.");
		if (idx < 0 || (idx + len > abyte0.length))
			throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
		// onFirstWrite runs once, before any data reaches the processor, so a subclass can emit a
		// header ahead of the payload.
		if (!headerWritten)

			// Call derived class to perform header-writing operations
			// before the first of the data is written to the output
			// sink.
			onFirstWrite();
		// Set after onFirstWrite returns; if it throws, the next write calls it again.
		headerWritten = true;

		// Pass the write through to the processor
		processor.write(abyte0, idx, len);
	}

	/**
	 * Closes the processor and the output sink.
	 */
	public void close() throws IOException {
		// A second close is a no-op, while write and flush after close throw.
		if (closed)
			return;
		// An empty stream still gets its header, so a footer written by onClose always follows a
		// header.
		if (!headerWritten)

			// Call derived class to perform header-writing operations
			// before the first of the data is written to the output
			// sink.
			onFirstWrite();
		// Close the processor so it can flush any buffered data
		// to the underlying stream
		processor.close();

		// Call derived class to perform footer-writing operations
		// after the last of the data is written to the output sink.
		onClose();

		// Flush and close the output sink.
		outputSink.flush();
		// The sink is closed last, after processor data and any footer have been flushed into it.
		outputSink.close();
		// Set only after every step succeeds, so a failed close can be retried.
		closed = true;
	}

	/**
	 * Flushes all data to the underlying stream.
	 */
	public void flush() throws IOException {
		if (closed)
			throw new IOException("Output stream was already closed.");
		processor.flush();
		outputSink.flush();
	}

	/**
	 * Sends raw data through the processor, unprocessed.
	 */
	protected void writeRaw(int i) throws IOException {
		processor.writeRaw(i);
	}
}
