/*
 * Route entry that represents a group of other routes from the same provider. updateMembers
 * rebuilds three collections from a collection of MemberState objects: the members list, the
 * memberStates map keyed by route id, and the inherited selected list. It then posts event 259
 * with this group to the dispatcher of the Logger3 instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class MediaRouteGroup extends MediaRouteEntry {
    public final ArrayList members = new ArrayList();
    public final LongMap memberStates = new LongMap(0);

    public MediaRouteGroup(RouteProvider provider, String id, String name) {
        super(provider, id, name, false);
    }

    /**
     * A group counts as registered when it is present in the group list of the Logger3 instance,
     * which is initialized first.
     */
    public final boolean isRegistered() {
        Logger3.ensureInitialized();
        return Logger3.getInstance().getGroups().contains(this);
    }

    public final boolean isSelected(MediaRouteEntry route) {
        // A route with no stored state, such as one outside the group, counts as not selected.
        MemberState memberState = (MemberState) this.memberStates.get(route.id);
        return memberState != null && memberState.selected;
    }

    public final void updateMembers(Collection memberStates) {
        // All three collections are cleared first, so each call replaces the previous membership
        // rather than merging into it.
        this.selected.clear();
        this.members.clear();
        this.memberStates.clear();
        Iterator iterator = memberStates.iterator();

        while (iterator.hasNext()) {
            MemberState memberState = (MemberState) iterator.next();
            String id = memberState.route.getId();
            MediaRouteEntry member = this.provider.findRoute(id);

            // Skip members the provider does not know
            if (member == null) continue;

            this.members.add(member);
            this.memberStates.put(member.id, memberState);

            int state = memberState.state;
            // Members in state 2 or 3 count as selected
            if (state == 2 || state == 3) {
                this.selected.add(member);
            }
        }

        // The event is posted after the rebuild, even when no member was kept.
        Logger3.getInstance().dispatcher.post(259, this);
    }


}
