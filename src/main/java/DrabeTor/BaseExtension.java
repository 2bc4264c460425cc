/*
 * Adds nothing to ExtensionBase except a package-private no-argument constructor.
 */
package DrabeTor;

class BaseExtension extends ExtensionBase
{


    BaseExtension()
    {
    } // eoc


} // eof
