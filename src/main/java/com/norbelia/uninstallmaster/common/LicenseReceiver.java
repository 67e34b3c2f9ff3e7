/*
 * Receives the reply to a license check request and turns it into a message on the owning
 * LicenseChecker's handler. The constructor draws a random token, which doCheck sends with the
 * request. Result codes -2, -1 and 0 map to error, deny and allow messages, and other codes send
 * nothing. It then unregisters itself, so each registration handles one reply.
 */
package com.norbelia.uninstallmaster.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.norbelia.common.LogUtils;

import java.security.SecureRandom;
import java.text.MessageFormat;

/** LicenseCheck广播接收器 */
final class LicenseReceiver extends BroadcastReceiver
{

	private double requestToken;

	final LicenseChecker owner;

	LicenseReceiver(LicenseChecker owner) {
		this.owner = owner;
		requestToken = new SecureRandom().nextDouble();
	}

	public final double getRequestToken() {
		return requestToken;
	}

	/** 处理解锁器返回的校验结果 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action.norbelia.um.checklvl.response")) {
			int result = intent.getIntExtra(LicenseChecker.EXTRA_RESULT_CODE,
					-1);
			int error = intent
					.getIntExtra(LicenseChecker.EXTRA_ERROR_CODE, -1);

			//token不一致 权限校验失败
			double token = intent.getDoubleExtra(
					LicenseChecker.EXTRA_REQUEST_TOKEN, -1);
			// A missing token reads as -1, which never matches, because nextDouble returns values
			// in [0, 1).
			if (token != requestToken) {
				owner.handler.sendEmptyMessage(LicenseChecker.MSG_TOKEN_NOTMATCHED);
			} else {
				switch (result) {
				case -2:
					Message msg = owner.handler
							.obtainMessage(LicenseChecker.MSG_APPLICATION_ERROR);
					// Passes every reply extra on to the handler so it can inspect the error
					// details.
					msg.setData(intent.getExtras());
					msg.sendToTarget();
					break;
				case -1:
					owner.handler.sendEmptyMessage(LicenseChecker.MSG_DONTALLOW);
					break;
				case 0:
					owner.handler.sendEmptyMessage(LicenseChecker.MSG_ALLOW);
					break;
				}
			}
			LogUtils.d(
					this,
					MessageFormat.format("返回验证结果,ResultCode:{0},errorCode:{1}",
							result, error));
			// Runs for every matching reply, whether or not the token matched.
			owner.unregisterLicenseReceiver();
		}
	}
}
