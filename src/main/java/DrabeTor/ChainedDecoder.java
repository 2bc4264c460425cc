package DrabeTor;

import java.util.Vector;

/**
 * Base class for decoders of a constructed element that holds a list of child
 * elements.
 */
abstract class ChainedDecoder extends BerElement {

	private int consumed = 0;
	Vector children = new Vector();

	/** Constructor. */
	public ChainedDecoder() {
		tag = 49; /* SET */
	}

	/** Adds a child to the list. */
	public void addChild(BerElement child) {
		children.add(child);
	}

	/** Returns the number of child elements. */
	public int childCount() {
		return children.size();
	}

	/** Returns the specified child element. */
	public BerElement getChild(int index) {
		return (BerElement) children.get(index);
	}

	/** Parses child elements until this element is complete or the input runs out. */
	@Override
	protected int decode(byte[] abyte0, int offset) {
		// Each pass either finishes one child or returns early; a child left incomplete is resumed
		// on the next call instead of creating a new one.
		while (!complete) {
			BerElement child;
			int index = children.size();

			// Continue an incomplete child, or create a new one
			if ((index > 0) && !getChild(index - 1).complete)
				child = getChild(index - 1);
			else {
				child = createChild();
				children.add(child);
			}

			// Parse the child
			child.setComplete(false);
			// The child parses from the current offset; if it runs out of input it stays
			// incomplete and its returned size is handed back so the caller can feed more data.
			int size = child.parse(abyte0, offset);
			if (!child.complete)
				return size;
			child.finish();
			// The child's full encoded size (header plus content) is added to the running total,
			// and advance may also step past an end-of-contents marker.
			offset = advance(child.headerLength + child.contentLength, abyte0, size);
		}
		return offset;
	}

	/** Child-creation method. */
	protected abstract BerElement createChild();

	/**
	 * Called after each child is parsed. Adds the child's size to the consumed
	 * byte count and checks whether this element is complete.
	 */
	protected int advance(int bytesAdvanced, byte[] abyte0, int offset) {
		// consumed accumulates across calls, so a decoder resumed after running out of input keeps
		// counting from where it stopped.
		consumed += bytesAdvanced;

		// Look for the indefinite-length terminator
		if (indefiniteLength) {
			// Both terminator bytes must be present; if only one byte is left the element stays
			// incomplete and decoding resumes later.
			if ((abyte0.length > offset + 1) && (readByte(abyte0, offset) == 0) && (readByte(abyte0, offset + 1) == 0)) {
				complete = true;
				offset += 2;
			}

			// Otherwise, check whether the whole content has been read
		} else if (consumed >= contentLength)
			complete = true;
		return offset;
	}
}
