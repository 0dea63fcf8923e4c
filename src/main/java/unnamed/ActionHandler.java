/*
 * The session constructor refreshes session.impl right after the base constructor runs; prepare is
 * a no-op and dispatch defers to the superclass.
 */
package unnamed;

public class ActionHandler extends BaseHandler {
    @Override
    public void prepare(Session session) {}

    public ActionHandler(Session session) {
        super(session);
        session.impl.update();
    }

    @Override
    public void dispatch(int code, Event2 event) {
        super.dispatch(code, event);
    }

    public ActionHandler() {}
}
