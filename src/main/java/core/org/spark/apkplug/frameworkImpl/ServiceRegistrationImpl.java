/*
 * Holds one registered service object with its id, owning bundle and property map. It also
 * creates, at construction, the ServiceReferenceImpl that forwards property queries back here.
 */
package core.org.spark.apkplug.frameworkImpl;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.ServiceReference;
import com.garvabex.org.osgi.framework.ServiceRegistration;

import java.util.HashMap;
import java.util.Set;

public class ServiceRegistrationImpl implements ServiceRegistration {

    long id;
    Bundle bundle = null;
    Object service;
    HashMap<String, Object> properties = new HashMap<>();
    ServiceReference reference = null;

    public ServiceRegistrationImpl(BundleRegistry bundlesManager, Bundle bundle, long id) {
        this.bundle = bundle;
        this.id = id;
        // Created once here, so repeated getReference calls return the same object, which
        // ServiceReferenceImpl.hashCode compares by identity.
        this.reference = new ServiceReferenceImpl(this, bundle);
    }

    public void setService(Object service) {
        this.service = service;
    }

    @Override
    public ServiceReference getReference() {
        return reference;
    }

    @Override
    public void setProperties(HashMap<String, Object> properties) {
        // Replaces the whole map rather than merging, so earlier keys are dropped; a null map
        // makes later getProperty calls throw.
        this.properties = properties;
    }

    @Override
    public void unregister() {
    }

    Object getProperty(String key) {
        return properties.get(key);
    }

    String[] getPropertyKeys() {
        Set<String> set = properties.keySet();
        // The array is sized to the key set, so toArray fills it exactly with no trailing nulls.
        String[] keys = new String[set.size()];
        set.toArray(keys);

        return keys;
    }

    Bundle[] getUsingBundles() {
        return null;
    }

}
