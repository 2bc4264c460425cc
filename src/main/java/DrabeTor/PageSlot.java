package DrabeTor;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One slot of a paged row buffer: its state, the cycle of pages it is in, and the page it holds.
 */
public class PageSlot {
	public final AtomicInteger state;
	public int cycle;
	public List<ValueStore> rows;

	public PageSlot(int state) {
		this.state = new AtomicInteger(state);
	}
}
