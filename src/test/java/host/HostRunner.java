/*
 * Extends JUnit's block runner so that each test method, and its @Before and @After methods, run
 * by reflection on an object of the class as loaded by the running MIDlet's loader. start boots
 * the emulator at most once per JVM, the constructor loads the hosted copy of the class, and
 * createTest instantiates that copy. The overridden invoker, befores and afters all go through
 * call, which runs invoke around the next statement. Methods are found by name on the hosted
 * class, so only public methods without arguments can resolve.
 */
package host;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a test class inside the phone host: starts the game (main.GameMidlet) once in a headless
 * MicroEmulator with throw-away record stores, then runs each test on an instance of the class as
 * loaded by the MIDlet's own class loader, so that it shares the running game's statics and
 * resources. The host's loader drops annotations, so they are read from the class as compiled.
 */
public final class HostRunner extends BlockJUnit4ClassRunner {
    /**
     * Shared by every runner in the JVM and null until the first start, so later test classes
     * reuse the game already running.
     */
    private static ClassLoader loader;
    private final Class hosted;

    public HostRunner(Class klass) throws Exception {
        super(klass);
        hosted = start().loadClass(klass.getName());
    }

    /**
     * Each wait is bounded: about 10 s for the MIDlet, about 1 s for a first screen and about 4 s
     * for that screen to change. The first and next screens are stored as system properties for
     * tests to read.
     */
    static synchronized ClassLoader start() throws Exception {
        if (loader == null) {
            String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator
                    + new File("target/test-classes").getAbsolutePath();
            Headless.main(new String[] {"--rms", "memory", "--appclasspath", cp,
                    "--propertiesjad", new File("src/main/resources/game.jad").getAbsolutePath(), "main.GameMidlet"});
            for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
                Thread.sleep(50);
            }
            loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
            java.lang.reflect.Field screen = loader.loadClass("main.Display2").getField("currentScreen");
            for (int i = 0; i < 200 && screen.get(null) == null; i++) {
                Thread.sleep(5);
            }
            Object first = screen.get(null);
            System.setProperty("host.firstScreen", String.valueOf(first));
            for (int i = 0; i < 400 && screen.get(null) == first; i++) {
                Thread.sleep(10);
            }
            System.setProperty("host.nextScreen", String.valueOf(screen.get(null)));
        }
        return loader;
    }

    protected Object createTest() throws Exception {
        return hosted.newInstance();
    }

    /**
     * Builds a statement that runs methods before next, or after it inside finally when after is
     * true, so afters run even when the test fails; next is null for the test method itself.
     */
    private static Statement call(final List methods, final Object test, final Statement next, final boolean after) {
        return new Statement() {
            public void evaluate() throws Throwable {
                if (!after) {
                    invoke(methods, test);
                }
                try {
                    if (next != null) {
                        next.evaluate();
                    }
                } finally {
                    if (after) {
                        invoke(methods, test);
                    }
                }
            }
        };
    }

    /**
     * Looks each method up by name on the hosted object's class, because the FrameworkMethod
     * belongs to the class as compiled; an InvocationTargetException is unwrapped so JUnit reports
     * the test's own failure.
     */
    private static void invoke(List methods, Object test) throws Throwable {
        for (int i = 0; i < methods.size(); i++) {
            Method m = test.getClass().getMethod(((FrameworkMethod) methods.get(i)).getName());
            try {
                m.invoke(test);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    protected Statement methodInvoker(FrameworkMethod method, Object test) {
        return call(java.util.Collections.singletonList(method), test, null, false);
    }

    protected Statement withBefores(FrameworkMethod method, Object target, Statement statement) {
        return call(getTestClass().getAnnotatedMethods(Before.class), target, statement, false);
    }

    protected Statement withAfters(FrameworkMethod method, Object target, Statement statement) {
        return call(getTestClass().getAnnotatedMethods(After.class), target, statement, true);
    }
}
