/*
 * Shared base for the scanners that takes context, background execution and handler scheduling
 * from a ServiceHolder. When the holder has no executor, the task is logged and dropped. When it
 * has no handler, a post is logged and dropped, and a removal does nothing.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

abstract class BaseCollector {

  private ServiceHolder host;

  BaseCollector(ServiceHolder host)  {
    this.host = host;
  }

  public final Context getContext() {
    return host.getContext();
  }

  public final void executeTask(Runnable runnable) {
    Executor executor = host.getExecutor();
    if (executor != null) {
      executor.execute(runnable);
    } else {
      LogUtil.log(android.util.Log.DEBUG, "locate", 
          "executor is null, failed to execute task");
    }
  }
  
  public final Handler getHandler() {
    return host.getHandler();
  }
  
  /**
   * Any pending post of the same runnable is cancelled first, so this method leaves at most one
   * copy queued and each call restarts the delay.
   */
  public final void postTask(Runnable runnable, long delayMillis) {
    Handler handler = host.getHandler();
    if (handler != null) {
      handler.removeCallbacks(runnable);
      handler.postDelayed(runnable, delayMillis);
    } else {
      LogUtil.log(android.util.Log.DEBUG, "locate", 
          "touch handler is null, failed to touch task");
    }
  }
  
  public final void removeTask(Runnable runnable) {
    Handler handler = host.getHandler();
    if (handler != null) {
      handler.removeCallbacks(runnable);
    }    
  }
}
