/*
 * Owns the application context, a `TaskExecutor`, and a handler on a dedicated "Touch Thread"
 * looper. All of these are created in the constructor and handed out to other components.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

final class ServiceHolder {
    private TaskExecutor executor;
    private Handler touchHandler = null;
    private Context appContext;

    ServiceHolder(Context context) {
        appContext = context;
        executor = new TaskExecutor();
        touchHandler = LocUtils.startHandlerThread("Touch Thread", 0);
    }

    public final Executor getExecutor() {
        return this.executor;
    }

    public final Handler getHandler() {
        return this.touchHandler;
    }

    /**
     * Stops both the executor and the touch thread's looper. After this call, the executor and
     * handler returned earlier should not be used for new work.
     */
    public final void shutdown() {
        executor.shutdown();
        LocUtils.quitHandler(touchHandler);
    }

    public final Context getContext() {
        return appContext;
    }
}
