// Stand-in for Google Play services' Task: the stand-in's tasks are done when handed out, with a result or a failure.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * As in Play services, a failed task throws its failure wrapped in a RuntimeException.
     */
    public TResult getResult() {
        // Play services throws RuntimeExecutionException, a RuntimeException subclass, here; this
        // stub throws a plain RuntimeException.
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }
}
