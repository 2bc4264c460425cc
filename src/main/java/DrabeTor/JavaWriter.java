package DrabeTor;

/**
 * Writes a script as Java servlet code (the script's blocks as a servlet's code).
 */
public class JavaWriter extends SourceWriter<JavaWriter> {
}
