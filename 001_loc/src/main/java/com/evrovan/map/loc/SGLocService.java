/*
 * Android service that owns the shared location components and turns each client request into a
 * location run. onCreate builds the holder, a gps provider, a network provider and the NetRunner
 * and starts the NetRunner; unless Consts.noc is set, it then starts a DataCollector over the
 * NetRunner's scanners. onDestroy stops the collector before shutting the holder down. doRunTask
 * copies the client's settings into the NetRunner, picks a runner from the strategy and the gps
 * and network state, and returns a promise that is either settled later or rejected at once.
 */
package com.evrovan.map.loc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicLong;

public class SGLocService extends Service {

	private final IBinder binder = new ServiceBinder(this);

	ServiceHolder holder = null;

	Handler handler = null;

	//连续定位的计数
	AtomicLong counter = new AtomicLong(0);

	//网络定位入口类
	NetRunner netRunner = null;

	//GPS定位类
	LocateProvider gpsProvider;
	//网络定位类
	LocateProvider netProvider;

	//碎片收集系统，不产生碎片就不用开启
	private DataCollector collector = null;

	//坐标类型，默认使用搜狗坐标
	CoordType coordType = CoordType.SG;

	@Override
	public IBinder onBind(Intent intent) {
		// 返回一个包含自己信息的binder, 可以提供自己给别的组件
		return binder;
	}

	@Override
	public void onCreate() {
		holder = new ServiceHolder(this);
		handler = holder.getHandler();

		gpsProvider = new GpsRunner(this);
		netProvider = new NetLocateProvider(this);

		// Must exist before the collector, which reuses its cell, wifi, gps and network-monitor
		// objects.
		netRunner = new NetRunner(holder);
		netRunner.start();//启动各扫描器

		//开启碎片收集系统，不会产生碎片就不用启动
		if (!Consts.noc) {
			collector = new DataCollector(
					holder, netRunner.cellScanner,
					netRunner.wifiScanner, netRunner.gpsProvider,
					netRunner.networkMonitor);
			collector.start();
		}
		if (Consts.enableSdcardLog) {
			LogUtil.log("enableSdcardLog");
		}
		if (Consts.enableUpDebug) {
			LogUtil.log("enableUpDebug");
		}
		if (Consts.logLevel != 4) {
			LogUtil.log("logLevel: " + Consts.logLevel);
		}
		if (!LocUtils.isBlank(Consts.extra)) {
			LogUtil.log("extra: " + Consts.extra);
		}
	}

	@Override
	public void onDestroy() {
		//先停掉碎片收集
		LogUtil.log("service.onDestroy()");
		if (collector != null) {
			collector.stop();
		}
		holder.shutdown();
	}

	/**
	 * 执行网络或gps定位
	 * 这里会执行定位
	 */
	final Promise doRunTask(SGLocClient client, boolean fromLocService) {
		Promise promise = new Promise();
		coordType = client.coordType;

		//组装定位基础信息
		netRunner.setCoordType(client.coordType);
		netRunner.setKey(client.key);
		// The client's extra value is what goes in as the NetRunner strategy; the locating
		// strategy itself is read separately below.
		netRunner.setStrategy((byte) client.extra);

		//敲定定位策略后，直接开始执行定位方式
		final byte strategy = client.getStrategy();
		LogUtil.log("service.doRunTask(" + fromLocService + ", " + strategy + ")");
		// GPS_FIRST and every other value take the default path.
		switch (strategy) {
			case SGLocClient.GPS_ONLY:
				// fromLocService decides whether the client's gps keeper is touched at all, and
				// NETWORK_ONLY is the only branch that removes it.
				if (fromLocService) client.tryAddGpsKeeper();
				if (netRunner.isGpsEnabled()) {
					new AloneRunner(this, promise, true).start();
				} else {
					// The rejection happens synchronously, so the returned promise is already
					// settled.
					promise.reject(new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "GPS_OFF"));
				}
				break;
			case SGLocClient.NETWORK_FIRST:
				if (fromLocService) client.tryAddGpsKeeper();
				if (netRunner.isReady()) {
					if (netRunner.isGpsEnabled()) {
						new TwinLocTask(this, promise, 5000, 0).start();
					} else {
						new AloneRunner(this, promise, false).start();
					}
				} else {
					if (netRunner.isGpsEnabled()) {
						new AloneRunner(this, promise, true).start();
					} else {
						promise.reject(new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "GPS_NET_OFF"));
					}
				}
				break;
			case SGLocClient.NETWORK_ONLY:
				if (fromLocService) client.tryRmvGpsKeeper();
				if (netRunner.isReady()) {
					new AloneRunner(this, promise, false).start();
				} else {
					promise.reject(new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "NET_OFF"));
				}
				break;
			default:
				if (fromLocService) client.tryAddGpsKeeper();
				if (netRunner.isGpsEnabled()) {
					if (netRunner.isReady()) {
						int timeout = 0;
						// Uses the 5000 wait only if the first gps fix came within five minutes
						// (300000 ms): e.g. a first fix 120000 ms ago gives 5000, and one 400000
						// ms ago gives 0.
						if (LocUtils.currentTime() - netRunner.getFirstFixTime() <= 5 * 60 * 1000) {
							timeout = 5000;
						}
						new TwinLocTask(this, promise, 0, timeout).start();
					} else {
						new AloneRunner(this, promise, true).start();
					}
				} else {
					if (netRunner.isReady()) {
						new AloneRunner(this, promise, false).start();
					} else {
						promise.reject(new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "GPS_NET_OFF"));
					}
				}
				break;
		}
		return promise;
	}

	//gps是否启用
	final boolean isGpsEnabled() {
		return netRunner.isGpsEnabled();
	}
}
