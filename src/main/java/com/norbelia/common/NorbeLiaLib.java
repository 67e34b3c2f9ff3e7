/*
 * Application class that builds one HandlerHolder on the first getHandler call. A HandlerThread
 * named after the package backs the slow Handler, and the GUI Handler uses the calling thread's
 * Looper.
 */
package com.norbelia.common;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

public class NorbeLiaLib extends Application {
	private HandlerHolder handler;

	public HandlerHolder getHandler() {
		if (handler == null) {
			final HandlerThread thread = new HandlerThread(getPackageName());
			thread.start();
			final Handler slowHandler = new Handler(thread.getLooper());
			final Handler guiHandler = new Handler();
			handler = new HandlerHolder(this, guiHandler, slowHandler);
		}
		return handler;
	}

	@Override
	public void onCreate() {
		LogUtils.d(this, "Application created");
	}
}
