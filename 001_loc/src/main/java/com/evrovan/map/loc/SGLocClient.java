/*
 * Public entry point that apps use to configure a request (key, strategy, coordinate type, extra)
 * and obtain locations through a bound service. Single fixes go through requestLocation. Periodic
 * ones are controlled by watchLocation, clearWatch, pause and resume, which only change shared
 * flags and post scheduling or stop runnables to a Handler, so the timing logic runs on that
 * handler's thread. Results are dispatched through notifyResult on the same handler to the
 * registered listeners, which are kept in insertion order without duplicates.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 对外暴露的定位客户端
 */
public class SGLocClient {
	/**
	 * Strategy values are distinct powers of two; the service's doRunTask treats GPS_FIRST and any
	 * unlisted value as its default path.
	 */
	public static final int GPS_ONLY = 1;//只用GPS定位
	public static final int GPS_FIRST = 2;//GPS优先
	public static final int NETWORK_FIRST = 4;//网络优先
	public static final int NETWORK_ONLY = 8;//只用网络定位
	public static final int Extra_Region = 1;//获取省市区信息 

	String key;
	private byte strategy = NETWORK_ONLY;//默认只用网络定位

	//坐标类型，默认搜狗坐标
	CoordType coordType = CoordType.SG;
	int extra = 0;

	ServiceConnector serviceBinder;
	private LocationManager locationManager;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the client.
	 */
	Handler handler = new Handler();

	//定位结果监听器
	Set locListeners = new LinkedHashSet();

	//错误监听器
	Set errorListeners = new LinkedHashSet();

	//循环定位的间隔，-1表示没有开启
	int watchInterval = -1;

	//是否暂停
	boolean paused = false;
	//是否开始循环定位
	boolean watching = false;
	//单次定位是否正在进行, 进行中时不安排下一次循环定位
	boolean singleRunning = false;

	//上次定位结果的时间
	long lastLocationTime = -1;

	final Runnable scheduleRunnable = new ScheduleRunnable(this);//开启循环定位时执行这个
	private final Runnable stopRunnable = new StopTaskRunnable(this);//取消循环定位时执行这个
	final Runnable singleRunRunnable = new SingleRunRunnable(this);

	//是否添加了一个gps保持者
	private boolean gpsKeeperAdded = false;

	private final LocationListener gpsListener = new GpsKeeperListener(this);

	public SGLocClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		serviceBinder = new ServiceConnector(context);
	}

	public void setKey(String key) {
		this.key = key;
	}

	//设置一些属性
	public void setProp(String key, String value) {
		FileUtil.applyCoordinateOption(this, key, value);
	}

	//设置定位策略，目前有四种，默认使用SGLocClient.NETWORK_ONLY
	public void setStrategy(int strategy) {
		// Stored as a byte, so only the low eight bits of the argument are kept.
		this.strategy = (byte) strategy;
	}

	//设置附加选项，如Extra_Region,获取省市区信息 (value = 1)
	public void setExtra(int extra) {
		this.extra = extra;
	}

	//获取当前策略
	//注意被包访问属性修饰！
	final byte getStrategy() {
		return strategy;
	}

	//添加监听器
	public void addLocListener(SGLocListener listener) {
		LogUtil.log("addLocListener");
		locListeners.add(listener);
	}

	//移除监听器
	public void removeLocListener(SGLocListener listener) {
		LogUtil.log("removeLocListener");
		locListeners.remove(listener);
	}

	//移除所有监听器
	public void clearLocListener() {
		LogUtil.log("clearLocListener");
		locListeners.clear();
	}

	//添加错误监听器
	public void addErrorListener(SGErrorListener listener) {
		LogUtil.log("addErrorListener");
		errorListeners.add(listener);
	}

	//移除错误监听器
	public void removeErrorListener(SGErrorListener listener) {
		LogUtil.log("removeErrorListener");
		errorListeners.remove(listener);
	}

	//清除错误监听器
	public void clearErrorListener() {
		LogUtil.log("clearErrorListener");
		errorListeners.clear();
	}

	//添加一个gps定位监听，已添加过则不再添加
	protected synchronized void tryAddGpsKeeper() {
		if (gpsKeeperAdded) {
			return;
		}
		try{//请求失败时忽略
			// Asks for gps updates every watchInterval ms and at least 100 m apart; the flag is
			// set even if the request throws, so later calls return early either way.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, watchInterval, 100, gpsListener);
		}catch (Exception e){
		}
		gpsKeeperAdded = true;
	}

	//移除gps定位器，同tryAddGpsKeeper反向
	protected synchronized void tryRmvGpsKeeper() {
		if (!gpsKeeperAdded) {
			return;
		}
		locationManager.removeUpdates(gpsListener);
		gpsKeeperAdded = false;
	}

	/**
	 * 设置定时定位的间隔, 如果还没开启则开启, 如果已经开启则改变时间
	 *
	 * @param interval 定时间隔, 单位是毫秒, 不大于0时作1000处理
	 */
	public synchronized void watchLocation(int interval) {
		// Negative and zero intervals both end up as 1000: e.g. -5 becomes 0 and then 1000, while
		// 3000 is kept.
		watchInterval = Math.max(0, interval);
		if (watchInterval <= 0) {
			watchInterval = 1000;
		}
		LogUtil.log(this + ".watchLocation(" + watchInterval + ")");
		handler.post(scheduleRunnable);
	}

	//停止循环定位
	public synchronized void clearWatch() {
		// -1 marks watching as off before the stop runnable runs.
		watchInterval = -1;
		LogUtil.log(this + ".clearWatch()");
		handler.post(stopRunnable);
	}

	//请求一次定位
	public synchronized void requestLocation() {
		LogUtil.log(this + ".requestLocation()");
		ResultCallback resultCallback = new ResultCallback(this);
		// Each call creates a new ResultCallback and answers the service's promise through a
		// RequestLocateCallback that wraps it.
		serviceBinder.requestLocation().onResolved(new RequestLocateCallback(this, resultCallback));
	}

	//暂停循环定位
	public synchronized void pause() {
		LogUtil.log(this + ".pause()");
		paused = true;
		handler.post(stopRunnable);
	}

	//开启循环定位
	public synchronized void resume() {
		LogUtil.log(this + ".resume()");
		paused = false;
		handler.post(scheduleRunnable);
	}

	//销毁，主要是服务停止
	public synchronized void destroy() {
		// Pausing first posts the stop runnable, and only then is the service connection unbound.
		this.pause();
		LogUtil.log(this + ".destroy()");
		serviceBinder.unbind();
	}

	@Override
	public String toString() {
		return "Client";
	}

	//在主线程上分发定位结果
	void notifyResult(LocResult result) {
		handler.post(new ResultNotifier(this, result));
	}
}
