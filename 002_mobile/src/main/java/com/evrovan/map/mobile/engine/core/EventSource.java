package com.evrovan.map.mobile.engine.core;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 事件监听
 * @param <T> 事件接口类型
 */
public class EventSource<T>{

	/**
	 * A copy-on-write set drops duplicate listeners and lets a listener add or remove listeners
	 * while an event is being delivered.
	 */
	protected CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<T>();
	
	/**
	 * 添加事件监听
	 * @param listener
	 */
	public void addListener(T listener){
		listeners.add(listener);
	}
	
	/**
	 * 移除事件监听
	 * @param listener
	 */
	public void removeListener(T listener){
		listeners.remove(listener);
	}
	
	/**
	 * 触发事件
	 * @param triger
	 */
	protected void trigerEvent(Triger<T> triger){
		// Iteration runs over a snapshot, so a listener added during this loop is not called for
		// the current event.
		for(T listener : listeners){
			triger.triger(listener);
		}
	}
	
	public interface Triger<T>{
		public void triger(T listener);
	}

}
