package DrabeTor;

/**
 * Writes a script as C# page code (the script's blocks as a page's code-behind).
 */
public class CSharpWriter extends SourceWriter<CSharpWriter> {
}
