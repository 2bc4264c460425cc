package DrabeTor;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds operations by their registered names (case ignored): the engine's own and those of
 * HarperDbCapabilities.classRegistry, and the ScriptHandler classes of added jars, named by their
 * class names.
 */
public class OperationLoader {
    private Hashtable<String, String> operations = new Hashtable<String, String>();

    /** The engine's own operations, by registered name. */
    static final String[][] ENGINE_OPERATIONS = {
        {"rssbus.rsbops.getinfo", GetInfoOperation.class.getName()},
    };

    /** The jar named by the assembly, relative to the application's library directory. */
    public static String getAssemblyPath(RequestContext context, String assembly) {
        File f = new File(assembly);
        if (!f.isAbsolute() && context != null && context.config.rootPath != null) {
            f = new File(new File(context.config.rootPath, "lib"), assembly);
        }
        return f.getPath();
    }

    /** Registers the ScriptHandler classes of the jar under their class names. */
    public void addAssembly(File jar) throws ConversionException {
        try (JarFile file = new JarFile(jar)) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                String entry = entries.nextElement().getName();
                if (entry.endsWith(".class") && entry.indexOf('$') == -1) {
                    String className = entry.substring(0, entry.length() - 6).replace('/', '.');
                    operations.put(className.toLowerCase(), className);
                }
            }
        } catch (Exception e) {
            throw new ConversionException("rsb:getinfo", "Could not read the assembly " + jar + ": " + e.getMessage(), e);
        }
    }

    /** Registers the engine's operations and the registered command classes. */
    public void loadDefault(RequestContext context) {
        for (String[] op : ENGINE_OPERATIONS) {
            operations.put(op[0], op[1]);
        }
        for (Map.Entry<String, Class> e : HarperDbCapabilities.classRegistry.entrySet()) {
            operations.put(e.getKey().toLowerCase(), e.getValue().getName());
        }
    }

    public OperationInfo findOperation(String name) {
        String className = name == null ? null : operations.get(name.toLowerCase());
        return className == null ? null : new OperationInfo(className);
    }
}
