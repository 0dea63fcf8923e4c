/*
 * Generated message with two repeated lists (zzf of ConfigItem, zzg of OtherConfigItem), a bit
 * field zzb, an int zze and two booleans. Getters read the lists directly. Before writing, each
 * setter swaps in a mutable copy when the current list is not mutable. The runtime gets the
 * schema, new instances, a builder, the default instance and the parser through dynamicMethod.
 */
package unnamed;

import java.util.List;

public final class ConfigMessage2 extends GeneratedMessage
{
    private static volatile MessageParser parser;
    private static final ConfigMessage2 DEFAULT_INSTANCE = new ConfigMessage2();
    // Fields are described to the runtime by the schema in dynamicMethod
    private int zzb;
    private int zze;
    private boolean zzh;
    private boolean zzi;
    private FieldList zzf;
    private FieldList zzg;
    
    static {
        GeneratedMessage.registerDefaultInstance(ConfigMessage2.class, DEFAULT_INSTANCE);
    }
    
    public ConfigMessage2() {
        this.zzf = EmptyFieldList.EMPTY;
        this.zzg = EmptyFieldList.EMPTY;
    }
    
    public final ConfigItem getItem(final int index) {
        return (ConfigItem)this.zzf.get(index);
    }
    
    public final int getItemCount() {
        return this.zzf.size();
    }
    
    /**
     * Returns the field itself. A later setItem that swaps in a copy leaves a reference returned
     * earlier pointing at the old list.
     */
    public final List getItems() {
        return this.zzf;
    }
    
    public final OtherConfigItem getOtherItem(final int index) {
        return (OtherConfigItem)this.zzg.get(index);
    }
    
    public final int getOtherItemCount() {
        return this.zzg.size();
    }
    
    public final FieldList getOtherItems() {
        return this.zzg;
    }
    
    public final void setItem(final int index, final ConfigItem item) {
        FieldList items = this.zzf;
        // A list whose isMutable is false is replaced by the result of
        // ExceptionFactory.mutableCopy. That result is stored back in zzf before set is called.
        if (!((AbstractFieldList)items).isMutable) {
            items = ExceptionFactory.mutableCopy(items);
            this.zzf = items;
        }
        items.set(index, item);
    }
    
    public final void setOtherItem(final int index, final OtherConfigItem item) {
        FieldList items = this.zzg;
        if (!((AbstractFieldList)items).isMutable) {
            items = ExceptionFactory.mutableCopy(items);
            this.zzg = items;
        }
        items.set(index, item);
    }
    
    public final boolean hasFlag() {
        // True when bit 0 of zzb is set.
        return (this.zzb & 0x1) != 0x0;
    }
    
    public final int getCount() {
        return this.zze;
    }
    
    @Override
    public final Object dynamicMethod(final int method) {
        // Codes are shifted down by one: 1 gives the byte 1, 3 the schema, 4 a new empty message,
        // 5 a builder, 6 the default instance and 7 the parser. Any other code reaches throw null,
        // which raises NullPointerException.
        switch (method - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objects = {"", "", "", ConfigItem.class, "", OtherConfigItem.class, "", ""};
                return new MessageSchema(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new ConfigMessage2();
            }
            case 4: {
                return new ConfigMessage2Builder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked locking on the volatile field: concurrent first callers create a
                // single DefaultInstanceParser, and later calls return it without taking the lock.
                MessageParser current = ConfigMessage2.parser;
                if (current == null) {
                    synchronized (ConfigMessage2.class) {
                        current = ConfigMessage2.parser;
                        if (current == null) {
                            current = new DefaultInstanceParser(DEFAULT_INSTANCE);
                            ConfigMessage2.parser = current;
                        }
                    }
                }
                return current;
            }
            default: {
                throw null;
            }
        }
    }
}
