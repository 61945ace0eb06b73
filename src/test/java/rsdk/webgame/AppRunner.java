/*
 * Runner that gives each test method its own class-loader configuration, so the app's classes load
 * fresh for each method, while the standin package stays with the outer loader and is shared by
 * all tests.
 */
package rsdk.webgame;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so each starts the app in a new process, as a user
 * would: the app's singletons start empty. The stand-in server (package standin) lives outside the
 * sandboxes and is shared by all tests.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The class name excluded here never exists, but its name includes the method, which makes
        // each method's configuration distinct. The standin package is left to the parent loader,
        // so every test talks to the same server objects.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin")
                .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
