/*
 * Starts one ApiServer per JVM on a free port and copies everything printed to System.out into
 * SERVER_LOG so tests can read it. Before each app creation it resets EventBus's default instance
 * and reloads the server's seeded data. Only then does it call ExampleApp.onCreate, so the app
 * starts against a fresh bus and fresh data. afterTest settles calls still in flight at the end of
 * each test.
 */
package com.melvavio.example;

import com.qualevo.apiserver.ApiServer;

/**
 * The app as Robolectric runs it in tests (it picks this class by its name): ExampleApp, with
 * the app's server stand-in started once on a free port, the app pointed at it, and its state
 * seeded anew for each test.
 */
public class TestExampleApp extends ExampleApp implements org.robolectric.TestLifecycleApplication {

    /**
     * Set by the first onCreate and kept for the rest of the JVM; tests read its data directly,
     * for example to check a cleared token.
     */
    static ApiServer server;
    /** All that the server stand-in logged, where its SMS codes show. */
    static final StringBuffer SERVER_LOG = new StringBuffer();

    @Override
    public void onCreate() {
        // Locking on the class means only one server is started and System.out is wrapped only
        // once.
        synchronized (TestExampleApp.class) {
            if (server == null) {
                // The original stream is kept so output still reaches the console as well as
                // SERVER_LOG.
                final java.io.PrintStream out = System.out;
                // Both write paths forward to the real stream and append to the log; autoflush is
                // on.
                System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
                    @Override
                    public void write(int b) {
                        out.write(b);
                        SERVER_LOG.append((char) b);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) {
                        out.write(b, off, len);
                        SERVER_LOG.append(new String(b, off, len, java.nio.charset.StandardCharsets.UTF_8));
                    }
                }, true));
                try {
                    server = new ApiServer(ApiServer.seed());
                    // start(0) binds a free port and returns it; the port is published as a system
                    // property before super.onCreate runs, so the app points at it.
                    System.setProperty("latte.api.port", String.valueOf(server.start(0)));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Each test runs as a new process would: no subscribers left from another.
        try {
            // Setting EventBus.defaultInstance to null makes the next EventBus.getDefault() build
            // a new bus, dropping subscribers registered in earlier tests.
            for (Object[] field : new Object[][]{{org.greenrobot.eventbus.EventBus.class, "defaultInstance", null}}) {
                final java.lang.reflect.Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
                f.setAccessible(true);
                f.set(null, field[2]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Each test starts from the server's seeded state.
        synchronized (server) {
            try {
                // The data is cleared and then refilled from seed() while holding the server's
                // monitor, so each test sees only the seeded content.
                server.data.clear();
                server.data.putAll(ApiServer.seed());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Called last, so app startup already sees the new bus, the reset data and the port
        // property.
        super.onCreate();
    }

    @Override
    public void beforeTest(java.lang.reflect.Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Lets the calls a test left in flight answer within that test, not in the next one. */
    @Override
    public void afterTest(java.lang.reflect.Method method) {
        AppRunner.settle();
    }
}
