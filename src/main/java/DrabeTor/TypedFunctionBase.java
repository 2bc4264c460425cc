/*
 * Adds no members; all behavior is inherited from TypedFunctionSupport.
 */
package DrabeTor;

class TypedFunctionBase extends TypedFunctionSupport
{
}
