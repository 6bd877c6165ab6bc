package core;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

/**
 * Runs SDK operations away from the caller's thread and reports their outcome to a callback.
 */
public interface TaskRunner {

    interface Task {
        void run() throws MobileKeysException;
    }

    /** Runs the task in the background after those before it; the callback hears the outcome on the UI thread. */
    void run(Task task, MobileKeysCallback callback);

    /** Runs a task in the background with no one to tell; failures are only logged. */
    void runQuietly(Task task);

    /** True while a task runs or waits to run. */
    boolean isBusy();
}
