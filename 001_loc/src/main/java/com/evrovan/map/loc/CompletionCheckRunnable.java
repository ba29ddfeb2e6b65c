/*
 * Lets a task check whether all its requests failed; if its promise is still unsettled afterwards,
 * starts the task's fallback at once.
 */
package com.evrovan.map.loc;

/**
 * 检查定位请求是否完成
 */
final class CompletionCheckRunnable implements Runnable {
    private LocTask task;

    CompletionCheckRunnable(LocTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            task.checkCompletion();
            if (task.promise.isSettled()) {
                // 任务已执行完成
                return;
            }
            // 任务未完成,立刻启动其他策略
            LogUtil.debug("任务尚未完成,立刻启动其他策略!");
            task.startFallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
