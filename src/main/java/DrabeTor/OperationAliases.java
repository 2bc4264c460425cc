package DrabeTor;

/**
 * Turns an operation's script name ("harperdbadoSysTables") into the name it is registered under
 * ("harperdbadoops.SysTables"); null when the name has no such form.
 */
public class OperationAliases {
    public static String resolve(String name) {
        return XmlEscaper.toOpsName(name);
    }
}
