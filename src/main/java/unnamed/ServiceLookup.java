/*
 * Reports whether a class is supported and provides a vg2 for it.
 */
package unnamed;

public abstract interface ServiceLookup
{
  public abstract boolean supports(Class cls);
  
  public abstract vg2 provideFor(Class cls);
}
