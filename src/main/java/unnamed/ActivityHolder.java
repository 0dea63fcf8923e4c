package unnamed;

public final class ActivityHolder
{
    public final androidx.fragment.app.d activity;
    
    public ActivityHolder(final androidx.fragment.app.d activity) {
        this.activity = activity;
    }
}
