/*
 * Answers a query by name. The local host name yields host answers, and a registered service type
 * is handed to a PTR lookup. Any other name gets the answers of the service stored under that
 * lowercased name. matches() reports whether the name is the host name or a service key.
 */
package unnamed;

import java.util.HashSet;

public final class NamedTypeLookup extends RecordLookup {
	

    @Override
    public final void collectMatches(Responder responder, HashSet answer) {

        String name = getName().toLowerCase();

        if (responder.localHost.name.equalsIgnoreCase(name)) {

            answer.addAll(responder.localHost.answers(getRecordClass(), unique, DnsConstants.RECORD_TTL));
            return;
        }

        if (responder.serviceTypes.containsKey(name)) {

            new PointerLookup(getName(), RecordType.TYPE_PTR, getRecordClass(), unique).collectMatches(responder, answer);
            return;
        }


        addServiceAnswers(responder, answer, (ServiceEntry) responder.services.get(name));
    }

    @Override
    public final boolean matches(Responder responder) {

        String name = getName().toLowerCase();

        return responder.localHost.name.equals(name)
                || responder.services.containsKey(name);
    }


	public NamedTypeLookup(String str, RecordType type, RecordClass recordClass, boolean flag)
    {
        super(str, type, recordClass, flag);
    }
}
