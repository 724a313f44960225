package com.collection.hobbist;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric runner for the app: starts the backend stand-in once per JVM (it points the app's
 * addresses at itself through system properties), and, since CollecWorldApplication accepts one
 * instance per process while Robolectric creates one per test, forgets the previous test's instance
 * before the next one is created, with the event bus of earlier tests. The stand-in stays outside the sandbox, so tests see the one
 * server's state.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * Runs once per test class, so Backend.start must cope with being called again after the first
     * start.
     */
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        com.collection.hobbist.standin.Backend.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The standin package is loaded by the plain JVM loader rather than by each sandbox, so
        // every test shares one Backend and its data.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.collection.hobbist.standin").build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Clears the held application in this sandbox's copy of the class. Renaming
        // "instance$delegate" or its "value" field makes getDeclaredField throw and fails every
        // test.
        Field delegate = sandbox.bootstrappedClass(CollecWorldApplication.class).getDeclaredField("instance$delegate");
        delegate.setAccessible(true);
        Object single = delegate.get(null);
        Field value = single.getClass().getDeclaredField("value");
        value.setAccessible(true);
        value.set(single, null);
        // Subscribers of earlier tests' activities must not receive this test's events.
        Field bus = sandbox.bootstrappedClass(EventBus.class).getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With defaultInstance null, EventBus.getDefault builds a fresh bus.
        bus.set(null, null);
        // Must come after the resets, because the parent's beforeTest sets up this test's
        // application.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
