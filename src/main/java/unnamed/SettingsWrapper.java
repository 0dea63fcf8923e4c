/*
 * Setters that call ensureMutable before each write, then forward the value to the wrapped message
 * cast to SettingsRecord; a message of any other type throws ClassCastException.
 */
package unnamed;

public final class SettingsWrapper extends DelegatingImpl {





	public final void setDisplayName(String name) {
		
	       ensureMutable();
	       ((SettingsRecord)message).setDisplayName(name);
	}

    public final void setDescription(String desc) {
    	
        ensureMutable();
        ((SettingsRecord)message).setDescription(desc);
    }

 


    public final void setTimestamp(long time) {
    	ensureMutable();
    	((SettingsRecord)message).setTimestamp(time);
		
	}
    public SettingsWrapper(ListenerHolder i)
    {
        super(i);
    }
}
