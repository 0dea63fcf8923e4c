package unnamed;

/**
 * A source of crash-report breadcrumbs: the receiver gets them from now on.
 */
public interface BreadcrumbSource {
    void setEventReceiver(AnalyticsEventReceiver receiver);
}
