package com.evrovan.map.loc;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The service's background executor: locate and collection tasks each run on a pooled thread, and
 * idle threads end after a minute.
 */
final class TaskExecutor extends ThreadPoolExecutor {
    TaskExecutor() {
        // With no core threads and a SynchronousQueue, each task goes straight to an idle thread
        // or a new one. Nothing waits in a queue, and the thread count has no practical bound.
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }
}
