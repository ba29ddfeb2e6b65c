/*
 * Attached for both outcomes of a task promise: logs which occurred, has the task finish its
 * requests, then cancels the task's overall timeout.
 */
package com.evrovan.map.loc;

/**
 * 结果监听器,在此清理主定位流程相关资源
 */
final class LocationResultListener implements Callback {
    private LocTask task;

    LocationResultListener(LocTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(Object o) {
        LogUtil.debug("定位请求" + (task.promise.isResolved() ? "成功" : "失败"));
        // 执行清理工作
        task.onResolved();
        // 移除超时任务
        task.locService.handler.removeCallbacks(task.timeoutTask);
    }
}
