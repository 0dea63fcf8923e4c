/*
 * A FragmentHolder subclass that adds nothing and passes both constructor arguments straight
 * through.
 */
package unnamed;

public final class FragmentTabPager extends FragmentHolder
{

    public FragmentTabPager(androidx.fragment.app.b b, String s)
    {
        super(b, s);
    }
}
