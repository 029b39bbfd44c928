/*
 * Hands each Runnable to one shared cached thread pool, which reuses idle threads and starts new
 * ones when none is free.
 */
package com.weldario.mark.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread. */
public class AsyncTaskUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
