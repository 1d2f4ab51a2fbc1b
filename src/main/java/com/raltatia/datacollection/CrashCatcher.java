package com.raltatia.datacollection;

/**
 * Reports every uncaught exception through the reporter before the previous handler sees it.
 */
public class CrashCatcher {
    private static final long REPORT_TIMEOUT_MS = 5000;
    private static volatile boolean initialised;

    public static boolean isInitialised() {
        return initialised;
    }

    public static synchronized void initialise(final CrashReporterProvider reporter) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable throwable) {
                // The report goes out on its own thread: the crashing thread may be the main one.
                Thread sender = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reporter.report(throwable);
                    }
                });
                sender.start();
                try {
                    sender.join(REPORT_TIMEOUT_MS);
                } catch (InterruptedException ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        initialised = true;
    }
}
