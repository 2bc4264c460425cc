/*
 * Preset parameter set: the constructor calls init with fixed arguments, then sets type to 3.
 */
package DrabeTor;

class CodeParameters extends ParameterSetBase {

  public CodeParameters() {
    init(26, 1, false);
    type = 3;
  }
}
