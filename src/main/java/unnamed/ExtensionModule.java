/*
 * Empty Module whose static initializer calls za0.a() once on class load.
 */
package unnamed;

public final class ExtensionModule
  implements Module
{
  
  public ExtensionModule() {}
  
  static
  {
    za0.a();
  }
}
