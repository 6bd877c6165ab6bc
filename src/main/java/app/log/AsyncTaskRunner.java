/*
 * Runs each SDK task on a single daemon thread and turns any exception the task throws into a
 * MobileKeysException. run() posts success or failure to the callback through the callback
 * executor, while runQuietly() only logs a failure. A shared counter of tasks that are queued or
 * running backs isBusy(), which MobileKeysImpl checks before it hands out a secure element
 * session.
 */
package app.log;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import core.TaskRunner;
import logging.Logger;
import logging.LoggerFactory;

/**
 * SDK operations run one at a time, in the order they were asked for, on a background thread.
 * Outcomes are posted to the given executor (the UI thread).
 */
public class AsyncTaskRunner implements TaskRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncTaskRunner.class);

    /**
     * The thread is a daemon, so queued tasks do not keep the process alive; having one thread is
     * what keeps tasks one at a time and in order.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "mobile-keys-sdk");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Counts tasks that were submitted and have not finished. It is raised before submission, so
     * isBusy() is already true when run() returns.
     */
    private final AtomicInteger pending = new AtomicInteger();
    private final Executor callbackExecutor;

    public AsyncTaskRunner(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public void run(Task task, MobileKeysCallback callback) {
        pending.incrementAndGet();
        background.execute(() -> {
            MobileKeysException failure = execute(task);
            // The count drops before the callback is posted, so isBusy() can read false while the
            // callback still waits on the callback executor.
            pending.decrementAndGet();
            callbackExecutor.execute(() -> {
                if (failure == null) {
                    callback.handleMobileKeysTransactionCompleted();
                } else {
                    callback.handleMobileKeysTransactionFailed(failure);
                }
            });
        });
    }

    @Override
    public void runQuietly(Task task) {
        pending.incrementAndGet();
        background.execute(() -> {
            MobileKeysException failure = execute(task);
            pending.decrementAndGet();
            if (failure != null) {
                LOGGER.warn("Background operation failed", failure);
            }
        });
    }

    @Override
    public boolean isBusy() {
        return pending.get() > 0;
    }

    /**
     * Returns null on success. An ApiException becomes INTERNAL_ERROR with its own message and no
     * error log. Any other RuntimeException is logged and becomes INTERNAL_ERROR, with its
     * toString as the message.
     */
    private static MobileKeysException execute(Task task) {
        try {
            task.run();
            return null;
        } catch (MobileKeysException e) {
            return e;
        } catch (ApiException e) {
            return new MobileKeysException(MobileKeysApiErrorCode.INTERNAL_ERROR, e.getMessage(), e);
        } catch (RuntimeException e) {
            LOGGER.error("Operation failed", e);
            return new MobileKeysException(MobileKeysApiErrorCode.INTERNAL_ERROR, String.valueOf(e), e);
        }
    }
}
