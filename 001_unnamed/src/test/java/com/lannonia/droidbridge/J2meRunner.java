package com.lannonia.droidbridge;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but the stubs' javax.microedition classes load inside the Android sandbox too:
 * Robolectric leaves every javax.* class outside it, where the bridge and Android classes it reaches are other copies.
 */
public class J2meRunner extends RobolectricTestRunner {
    public J2meRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's default configuration for this method and adds to it.
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        b.doNotInstrumentPackage("javax.microedition."); // as before; it also keeps this sandbox apart from the plain runner's
        // The configuration is rebuilt from the builder's fields so that shouldAcquire can be
        // overridden.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // The sandbox loader loads these javax classes itself, so they link to the same
                // bridge and Android copies as the code under test.
                return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
            }
        };
    }
}
