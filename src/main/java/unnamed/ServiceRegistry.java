/*
 * Builds the static SERVICES list once, when the class loads: a single RegisteredService is put in
 * a list, its iterator is wrapped in IteratorSequence and OnceSequence, and SequenceUtils.toList
 * collects it. Any failure while creating the service becomes a ServiceConfigurationError, so
 * loading the class fails.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ServiceRegistry {
    public static final List SERVICES;

    static {
        List<RegisteredService> iterable;
        Iterator iterator;
        try {
            iterable = Arrays.asList(new RegisteredService());
            iterator = iterable.iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
        IteratorSequence i = new IteratorSequence(iterator);
        // OnceSequence lets the iterator be taken only once, and toList takes it here.
        LazySequence iq = new OnceSequence(i);
        SERVICES = SequenceUtils.toList(iq);
    }
}
