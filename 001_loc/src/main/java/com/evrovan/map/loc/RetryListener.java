/*
 * Failure listener for each provider request: posts the task's one shared completion check to the
 * service handler.
 */
package com.evrovan.map.loc;

/**
 * 请求失败时,投递完成检查任务
 */
final class RetryListener implements Callback {
    private LocTask task;

    RetryListener(LocTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(Object o) {
        task.locService.handler.post(task.checkTask);
    }
}
