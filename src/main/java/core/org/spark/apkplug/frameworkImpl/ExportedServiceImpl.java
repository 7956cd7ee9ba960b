package core.org.spark.apkplug.frameworkImpl;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.spark.apkplug.framework.ExportedService;

/**
 * Name/owner pair; unloadBundle compares the owner by identity to drop a bundle's exports.
 */
public class ExportedServiceImpl implements ExportedService{
    private String name;
    private Bundle owner;

    ExportedServiceImpl(String name, Bundle owner) {
        this.name = name;
        this.owner = owner;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bundle getOwner() {
        return owner;
    }
}
