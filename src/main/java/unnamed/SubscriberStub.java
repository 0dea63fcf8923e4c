/*
 * Subscriber that ignores its constructor argument and only stores the subscription it receives in
 * the inherited field.
 */
package unnamed;

public final class SubscriberStub extends CoroutineBase {

    public SubscriberStub(ServiceRecord info) {}

    @Override
    public final void onSubscribe(Subscription subscription) {
        this.subscription = subscription;
    }
}
