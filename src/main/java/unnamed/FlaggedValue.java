package unnamed;

/**
 * Pairs a ProductItem with a boolean; both references are final.
 */
public final class FlaggedValue
{

    public final ProductItem data;
    public final boolean flag;

    public FlaggedValue(ProductItem data, boolean flag)
    {
        this.data = data;
        this.flag = flag;
    }
}
