package com.peltetra.framework.controller;

/**
 * 防止短时间内重复触发：1500ms 内再次调用 getCurrentState 时返回 true
 * 
 */
public class ControlTime {
	private static ControlTime mControlTime;
	private boolean mCurrentStatus;
	private volatile boolean mBusy;
	private boolean mCallbackState;
	private ControlTime() {
	}

	/**
	 * @return 单例模式
	 */
	public static synchronized ControlTime getInstance() {
		if (mControlTime == null) {
			synchronized (ControlTime.class) {
				if (mControlTime == null) {
					mControlTime = new ControlTime();
				}
			}
		}
		return mControlTime;
	}

	public synchronized boolean getCurrentState() {
		if (mControlTime == null) {
			return false;
		}
		if (!mBusy) {
			mBusy = true;
			new Thread() {
				// The first call opens a 1500 ms window and returns false; every later call
				// returns true until the background thread clears mBusy.
				public void run() {
					super.run();
					try {
						Thread.sleep(1500);
						// Cleared only after the full sleep; if the sleep is interrupted, the flag
						// stays set and later calls keep returning true.
						mBusy = false;
					} catch (Exception e) {
					}
				};
			}.start();
			mCurrentStatus = false;
		} else {
			mCurrentStatus = true;
		}
		return mCurrentStatus;
	}
	public boolean getCallbackState(){
		return mCallbackState;
	}
	public void setCallbackState(boolean boo){
		mCallbackState = boo;
	}
	/**
	 * 回调状态复位
	 * @param code 为2或15时延迟3秒复位，否则立即复位
	 */
	public void setCode(int code){
		if (code == 2||code == 15) {
			new Thread() {
				public void run() {
					super.run();
					try {
						Thread.sleep(3000);
						mCallbackState = false;
					} catch (Exception e) {
					}
				};
			}.start();
		}else {
			mCallbackState = false;
		}
	}
}
