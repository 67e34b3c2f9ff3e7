package com.norbelia.uninstallmaster.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.norbelia.common.PackageHelper;

/**
 * 解锁器包签名校验
 */
public final class LicenseChecker
{

	/**
	 * The name of the extra used to retreive the token that was sent in the
	 * request.
	 */
	public static final String EXTRA_REQUEST_TOKEN = "extra_request_token";

	/** 解锁器包名 */
	public static final String PKG_UNLOCKER = "com.belvavik.masteruninstaller";

	public static final int MSG_ALLOW = 3;//允许
	public static final int MSG_APPLICATION_ERROR = 5;//校验应用出错
	public static final int MSG_DONTALLOW = 4;//不允许
	public static final int MSG_DO_CHECK_LVL = 6;
	public static final int MSG_SIGNATURE_MATCHED = 1;//签名匹配
	public static final int MSG_SIGNATURE_NOTMATCHED = 2;//签名不匹配
	public static final int MSG_TOKEN_NOTMATCHED = 7;//Token不匹配
	/**
	 * Results reach the handler as these what-codes; receivers switch on the numbers.
	 */
	public static final int MSG_UNLOCKER_NOT_INSTALL = 0;//未安装

	/**
	 * The name of the extra used to retrieve the result code, as defined above.
	 */
	public static final String EXTRA_RESULT_CODE = "extra_result_code";

	/**
	 * The name of the extra used to retrieve the fail information, as defined
	 * above.
	 */
	public static final String EXTRA_ERROR_CODE = "extra_error_code";

	Context context;

	Handler handler;
	LicenseReceiver receiver;

	public LicenseChecker(Context c, Handler h) {
		context = c;
		handler = h;
	}

	/** 注销广播接收器 */
	final void unregisterLicenseReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public final void destory() {
		unregisterLicenseReceiver();
	}

	public final void doCheck() {
		if (PackageHelper.getInstance(context).getPackageInfo(PKG_UNLOCKER) == null) {
			handler.sendEmptyMessage(MSG_UNLOCKER_NOT_INSTALL);
		} else {
			// Unlocking requires the unlocker to be signed with the same key as this app.
			if (context.getPackageManager().checkSignatures(
					context.getPackageName(), PKG_UNLOCKER) == PackageManager.SIGNATURE_MATCH) {
				// Sent before the reply arrives; the allow or deny result comes later from
				// LicenseReceiver.
				handler.sendEmptyMessage(MSG_SIGNATURE_MATCHED);
				if (receiver == null) {
					// Reusing an existing receiver keeps its token, so a late reply to an earlier
					// request still matches.
					receiver = new LicenseReceiver(this);
				}
				IntentFilter filter = new IntentFilter(
						"action.norbelia.um.checklvl.response");
				// Registered before sending so the reply cannot arrive before anyone is listening.
				context.registerReceiver(receiver, filter);
				Intent intent = new Intent("action.norbelia.um.checklvl.request");
				intent.putExtra(EXTRA_REQUEST_TOKEN, receiver.getRequestToken());
				intent.setPackage(PKG_UNLOCKER);
				//include-stopped packages
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				context.sendBroadcast(intent);
			} else {
				handler.sendEmptyMessage(MSG_SIGNATURE_NOTMATCHED);
			}
		}
	}
}
