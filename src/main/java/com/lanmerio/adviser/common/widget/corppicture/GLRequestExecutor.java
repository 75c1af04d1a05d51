/*
 * Runs tasks in the background on one static pool of 15 threads shared by all callers; extra tasks
 * wait in the pool's queue until a thread is free.
 */
package com.lanmerio.adviser.common.widget.corppicture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {
    // 设置线程池数量
    private static final int THREAD_NUMBER = 15;
    private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);

    public static void doAsync(Runnable command) {
        threadPool.execute(command);
    }
}
