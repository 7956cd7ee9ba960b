/*
 * A thin view onto one ServiceRegistrationImpl. Property lookups and the using-bundle query are
 * forwarded to the registration, while the owning bundle is held directly. Registration identity
 * decides isSameRegistration and hashCode, and toString is built from the registration's
 * Object-Class property.
 */
package core.org.spark.apkplug.frameworkImpl;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.ServiceReference;

public class ServiceReferenceImpl implements ServiceReference {

    Bundle bundle;
    ServiceRegistrationImpl registration;

    public ServiceReferenceImpl(ServiceRegistrationImpl registration, Bundle bundle) {
        this.bundle = bundle;
        this.registration = registration;
    }

    @Override
    public Object getProperty(String key) {
        return registration.getProperty(key);
    }

    @Override
    public String[] getPropertyKeys() {
        return registration.getPropertyKeys();
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public Bundle[] getUsingBundles() {
        return registration.getUsingBundles();
    }

    /**
     * Compares registrations by identity, so two distinct reference objects made for the same
     * registration still match.
     */
    public final boolean isSameRegistration(ServiceReferenceImpl refrences) {
        return refrences.registration == registration;
    }

    @Override
    public final int hashCode() {
        // Yields 0 while the registration has no reference, and the identity hash when this object
        // is that reference. Otherwise it takes that reference's hash, so every reference to one
        // registration hashes alike.
        return registration.getReference() != null ? (
                registration.getReference() != this ?
                        registration.getReference().hashCode() : super.hashCode()) : 0;
    }

    @Override
    public final String toString() {
        // Expects Object-Class to hold a String array. For {"A", "B"} the loop yields "[A, B]",
        // adding a separator after every name except the last.
        String[] sigs = (String[]) getProperty("Object-Class");

        StringBuffer stringBuffer = new StringBuffer("[");
        for(int i = 0; i < sigs.length; i++){
            stringBuffer.append(sigs[i]);
            if(i < (sigs.length - 1))
                stringBuffer.append(", ");
        }
        stringBuffer.append("]");

        return stringBuffer.toString();
    }
}
