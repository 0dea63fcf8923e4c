/*
 * Builds one of three objects on each get(), with useCase choosing what first and second are cast
 * to. Case 0 sorts a component registration's dependencies into five sets by injection kind and
 * type. It wraps them read-only in a ClientSettings that delegates to the ComponentProcessor and
 * passes that to the registration's factory. Case 1 builds a ChannelInfo from a Context and a
 * String. Any other value reads the data-collection default for a named component, with
 * device-protected shared preferences taking precedence over manifest meta-data, and returns it in
 * a DataCollectionConfig.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ProviderSupplier implements Provider {

    /**
     * Chooses the branch in get(). first and second must have the types that branch casts them to,
     * or get() throws ClassCastException.
     */
    public final byte useCase;
    public final Object first;
    public final Object second;

    public ProviderSupplier(Object first, Object second, byte usecase) {
        this.useCase = usecase;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        Object setup = this.second;
        Object initialization = this.first;
        int caseNumber = this.useCase;

        switch (caseNumber) {
            case 0:
                ComponentProcessor proc = (ComponentProcessor) initialization;
                ComponentRegistration registration = (ComponentRegistration) setup;
                ComponentFactory factory = registration.factory;
                ClientSettings restricted = new ClientSettings();
                HashSet direct = new HashSet<>();
                HashSet providers = new HashSet<>();
                HashSet deferred = new HashSet<>();
                HashSet setDirect = new HashSet<>();
                HashSet setProviders = new HashSet<>();
                Set dependencies = registration.dependencies;
                Set publishedEvents = registration.publishedEvents;
                // Each dependency lands in exactly one set. Injection 0 goes to direct or
                // setDirect, injection 2 to deferred with its type ignored, and any other
                // injection to providers or setProviders. Type 2 picks the set variant, so
                // injection 1 with type 2 ends up in setProviders.
                for (Dependency dependency : (Set<Dependency>) dependencies) {
                    byte injection = dependency.injection;
                    byte type = dependency.type;
                    QualifiedType target = dependency.target;
                    if (injection == 0) {
                        if (type == 2) {
                            setDirect.add(target);
                            continue;
                        }
                        direct.add(target);
                        continue;
                    }
                    if (injection == 2) {
                        deferred.add(target);
                        continue;
                    }
                    if (type == 2) {
                        setProviders.add(target);
                        continue;
                    }
                    providers.add(target);
                }
                // Components publishing events may also get the event registry directly.
                if (!publishedEvents.isEmpty()) {
                    direct.add(QualifiedType.of(Registry.class));
                }
                // Unmodifiable views give the factory fixed sets; the local HashSets are not
                // changed after this point.
                restricted.directDependencies = Collections.unmodifiableSet(direct);
                restricted.providerDependencies = Collections.unmodifiableSet(providers);
                restricted.deferredDependencies = Collections.unmodifiableSet(deferred);
                restricted.setDependencies = Collections.unmodifiableSet(setDirect);
                restricted.setProviderDependencies = Collections.unmodifiableSet(setProviders);
                restricted.delegate = proc;
                // A fresh ClientSettings and fresh sets are built on every get() call, so repeated
                // calls invoke the factory again rather than reuse a result.
                return factory.create(restricted);
            case 1:
                Context context = (Context) initialization;
                String str = (String) setup;
                return new ChannelInfo(context, str);
            default:
                ComponentInfo newName = (ComponentInfo) initialization;
                context = (Context) setup;
                str = newName.getName();
                Registry container = (Registry) newName.container.get(Registry.class);
                DataCollectionConfig newInstance = new DataCollectionConfig();
                Context deviceProtectedApplicationContext = context.createDeviceProtectedStorageContext();
                // The file name is the fixed prefix plus the component name, so each named
                // component keeps its own stored flag.
                SharedPreferences defaultDataCollectionSharedPreferences = deviceProtectedApplicationContext.getSharedPreferences("com.google.firebase.common.prefs:".concat(str), 0);
                // Default true: it stays when neither the preference nor the meta-data key is
                // present, when no PackageManager is available, or when the package lookup fails.
                boolean startsWith = true;
                // A stored preference takes precedence; the manifest meta-data is consulted only
                // when the key is absent from the preferences.
                if (defaultDataCollectionSharedPreferences.contains("firebase_data_collection_default_enabled")) {
                    startsWith = defaultDataCollectionSharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
                } else {
                    try {
                        PackageManager packageManager = deviceProtectedApplicationContext.getPackageManager();
                        if (packageManager != null) {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(deviceProtectedApplicationContext.getPackageName(), 128);
                            // metaData can be null when the app declares none, so each null check
                            // guards the containsKey and getBoolean calls.
                            if (!(applicationInfo == null || applicationInfo.metaData == null || !applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled"))) {
                                startsWith = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                newInstance.enabled = startsWith;
                return newInstance;
        }
    }
}
