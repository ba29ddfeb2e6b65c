/*
 * Base for one location request: start launches the subclass's provider requests, arms an overall
 * timeout and listens for the shared promise to settle either way. The Callback and Runnable
 * objects built in the constructor are reused as handler tokens, so removeCallbacks can cancel
 * exactly what was posted.
 */
package com.evrovan.map.loc;

/**
 * 统筹一次定位请求的发起过程和结果.
 */
abstract class LocTask {
    /**
     * 此任务所属服务
     */
    final SGLocService locService;
    /**
     * 接收定位结果
     */
    protected final Promise promise;

    /**
     * 用于超时定时器.可作remove token
     */
    Runnable timeoutTask;
    /**
     * 用于检查任务是否完成,没完成,启动其他策略.可作remove token
     */
    Runnable checkTask;
    /**
     * 监听任务结果
     */
    private Callback successListener;
    /**
     * 将成功结果投递到服务的handler线程
     */
    Callback postListener;
    /**
     * 请求失败时触发完成检查
     */
    Callback retryListener;

    /**
     * 创建此次调度过程
     *
     * @param service 执行此任务的服务
     * @param promise 用于接收结果
     */
    LocTask(SGLocService service, Promise promise) {
        super();
        this.locService = service;
        this.timeoutTask = new TimeoutRunnable(this);
        this.checkTask = new CompletionCheckRunnable(this);
        this.successListener = new LocationResultListener(this);
        this.postListener = new ResultDispatcher(this);
        this.retryListener = new RetryListener(this);
        this.promise = promise;
    }

    /**
     * Listeners are attached after the requests start; then runs them at once if the promise is
     * already settled, so an early result is not missed. The timeout rejects with CODE_TIMEOUT
     * after a delay of 30000.
     */
    public final void start() {
        startRequests();
        // 超时处理
        locService.handler.postDelayed(timeoutTask, 30000);
        // 给定位请求注册结果监听器
        promise.then(successListener, successListener);
    }

    /**
     * 执行具体定位操作
     */
    protected abstract void startRequests();

    /**
     * 结果(成功或失败)到达后执行清理工作
     */
    protected abstract void onResolved();

    /**
     * 如果定位操作未完成,启动其他策略执行定位.
     */
    protected abstract void startFallback();

    /**
     * 检查各请求的状态,在全部失败时以失败结束此任务
     */
    protected abstract void checkCompletion();
}
