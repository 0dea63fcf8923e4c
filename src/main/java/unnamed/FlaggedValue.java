package unnamed;

/**
 * Pairs a DataEntry with a boolean; both references are final.
 */
public final class FlaggedValue
{

    public final DataEntry data;
    public final boolean flag;

    public FlaggedValue(DataEntry data, boolean flag)
    {
        this.data = data;
        this.flag = flag;
    }
}
