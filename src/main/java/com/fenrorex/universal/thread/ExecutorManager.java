/*
 * Keeps one process-wide executor for synthesis work, reached through build(). It has one core
 * thread and an unbounded queue, so a submission is never refused for lack of room and waits
 * behind every earlier task.
 */
package com.fenrorex.universal.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();
    /*合成线程：任务按顺序逐个执行*/
    private final ThreadPoolExecutor synthesisThread =
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    private ExecutorManager() {
    }

    public static ExecutorManager build() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getSynthesisThread() {
        return synthesisThread;
    }
}
