/*
 * Pairs the application with the two Handlers that NorbeLiaLib.getHandler creates, one on its
 * calling thread's looper and one on a HandlerThread; all three are fixed at construction.
 */
package com.norbelia.common;

import android.os.Handler;

public final class HandlerHolder {
	private final Handler guiHandler;
	private final Handler slowHandler;
	final NorbeLiaLib app;
	
	public HandlerHolder(final NorbeLiaLib myApp, final Handler guiHandler, final Handler slowHandler) {
		app = myApp;
		this.guiHandler = guiHandler;
		this.slowHandler = slowHandler;
	}

	public final Handler getGuiHandler() {
		return guiHandler;
	}

	public final Handler getSlowHandler() {
		return slowHandler;
	}

}
