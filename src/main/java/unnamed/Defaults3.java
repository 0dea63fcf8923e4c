/*
 * Holds one constant, DEFAULT_MODE, which the static initializer sets to zero.
 */
package unnamed;

public abstract class Defaults3
{
    public static final int DEFAULT_MODE;
	static
	{
		DEFAULT_MODE = 0;
		Defaults3.class.getClassLoader();
	}
}
