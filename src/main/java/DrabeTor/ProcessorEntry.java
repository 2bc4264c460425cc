package DrabeTor;

/**
 * A processor registered with a context.
 */
public class ProcessorEntry {
    public final Processor processor;

    public ProcessorEntry(Processor processor) {
        this.processor = processor;
    }
}
