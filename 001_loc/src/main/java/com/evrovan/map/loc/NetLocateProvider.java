/*
 * Runs network location as a task on the holder's executor, bound to the provider's current
 * promise; stop() only flags the most recently created task as aborted.
 */
package com.evrovan.map.loc;

final class NetLocateProvider extends LocateProvider {
    private NetRunner.NetLocateTask task = null;
    private SGLocService service;

    public NetLocateProvider(SGLocService service) {
        super(service);
        this.service = service;
    }

    @Override
    protected final void start() {
        LogUtil.log("开始Net定位");
        task = service.netRunner.new NetLocateTask(promise);
        service.holder.getExecutor().execute(task);
    }

    @Override
    protected final void stop() {
        LogUtil.log("取消Net定位");
        if (task != null) {
            task.abort();
        }
    }
}
