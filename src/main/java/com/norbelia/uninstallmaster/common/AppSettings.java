/*
 * Wraps the inherited key-value preference store with typed getters and setters for the app's
 * saved flags: moving to trash, unlock state, last sort order, and several "do not show again" tip
 * flags. Each getter reads one key constant with a default of false, or an empty string for the
 * sort state. Each setter writes the same key and returns whatever the inherited write method
 * reports. The keys are public, so other code can refer to the same entries.
 */
package com.norbelia.uninstallmaster.common;

import android.content.Context;

import com.norbelia.common.PreferenceHelper;

/** 应用选项 */
public final class AppSettings extends PreferenceHelper
{

    /**
     * Read by isMoveToTrash and written by setMoveToTrash, so both always refer to the same stored
     * entry.
     */
    public static final String KEY_MOVETO_TRASH ="key_moveto_trash";
	/**
	 * Only declared here; no getter or setter in this class reads or writes this key.
	 */
	public static final String KEY_NOTCRT_SHORTCUT = "key_notcrt_shortcut";

	public static final String KEY_NOTSHOW_INVALIDATE_UNLOCK_TIPS = "key_notshow_invalidate_unlock_tips";
	
	public static final String KEY_NOTSHOW_PURCHASE_TIPS = "key_notshow_purchase_tips";
	
	public static final String KEY_NOTSHOW_RELEASE_TIPS = "key_notshow_release_tips";
	
	public static final String KEY_NOTSHOW_SET_APPSTATE_TIPS = "key_notshow_set_appstate_tips";
	
	public static final String KEY_NOTSHOW_SILENT_RESTORE_PURCHASE = "key_notshow_silent_restore_purchase";

	public static final String KEY_RESTORE_DEL_TRASH = "key_restore_del_trash";

	/**
	 * Holds the last sort choice as a free-form string; its format is up to the callers of
	 * setSortState.
	 */
	public static final String KEY_SORT_STATE = "key_sort_state";

	/**
	 * UMApplication reaches this flag through its own isUnlockAllow and setUnlockAllow.
	 */
	public static final String KEY_UNLOCK_ALLOW = "key_unlock_allow";

	public AppSettings(Context context) {
		super(context);
	}

	/*写入“设置应用状态”提示选项并返回结果*/
	public final boolean setNotShowSetAppStateTips(boolean notShow) {
		return setBoolean(KEY_NOTSHOW_SET_APPSTATE_TIPS, notShow);
	}

	/** 获取上次排序方式 */
	public final String getSortState() {
		// Returns an empty string until setSortState has stored a value.
		return getString(KEY_SORT_STATE, "");
	}
	
	/**
	 * Defaults to false, so moving to trash stays off until setMoveToTrash(true) has been called.
	 */
	public final boolean isMoveToTrash() {
	    return getBoolean(KEY_MOVETO_TRASH, false);
    }
	   /** 是否不再显示解锁无效提示 */
    public final boolean isNotShowInvalidUnlockTips() {
        return this.getBoolean(KEY_NOTSHOW_INVALIDATE_UNLOCK_TIPS, false);
    }
    /** 是否不再显示购买提示 */
    public final boolean isNotShowPurchaseTipsExit() {
        return this.getBoolean(KEY_NOTSHOW_PURCHASE_TIPS, false);
    }
	/*是否不再显示“设置应用状态”提示*/
	public final boolean isNotShowSetAppStateTips() {
		return getBoolean(KEY_NOTSHOW_SET_APPSTATE_TIPS, false);
	}

	/** 是否不再显示静默恢复购买提示 */
	public final boolean isNotShowSilentRestorePurchase() {
		return getBoolean(KEY_NOTSHOW_SILENT_RESTORE_PURCHASE, false);
	}
	
	/** 是否不再显示系统应用释放提示 */
	 public final boolean isNotShowSysAppReleaseTips() {
        return this.getBoolean(KEY_NOTSHOW_RELEASE_TIPS, false);
    }
	/** 是否需要恢复删除备份文件 */
	public final boolean isRestoreDelTrash() {
		return getBoolean(KEY_RESTORE_DEL_TRASH, false);
	}
	
	/** 是否已经解锁 */
	public final boolean isUnlockAllow() {
		return getBoolean(KEY_UNLOCK_ALLOW, false);
	}
	
	public final boolean setMoveToTrash(boolean isAllowed) {
        return setBoolean(KEY_MOVETO_TRASH, isAllowed);
    }
	public final boolean setNotShowPurchaseTipsExit(boolean allowed) {
        // Writes the same key that isNotShowPurchaseTipsExit reads.
        return setBoolean(KEY_NOTSHOW_PURCHASE_TIPS, allowed);
    }
	/** 设置是否不再显示系统应用释放提示 */
	 public final boolean setNotShowSysAppReleaseTips(boolean isAllowed) {
        return setBoolean(KEY_NOTSHOW_RELEASE_TIPS, isAllowed);
    }
	/** 设置是否需要恢复删除备份文件 */
	public final boolean setRestoreDelTrash(boolean allowed) {
		return setBoolean(KEY_RESTORE_DEL_TRASH, allowed);
	}
	/** 设置排序方式 */
	public final boolean setSortState(String sortState) {
		return setString(KEY_SORT_STATE, sortState);
	}
	/** 设置已经解锁标志 */
	public final boolean setUnlockAllow(boolean allowed) {
		return setBoolean(KEY_UNLOCK_ALLOW, allowed);
	}
}
