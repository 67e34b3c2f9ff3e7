/*
 * Collects the integer ids of the app's string resources into one set of static int fields. Each
 * field is copied from the same-named entry of the R.string class in
 * com.belvavik.masteruninstaller, so code under com.norbelia.common can pass the ids to resource
 * lookups without importing that R class.
 */
package com.norbelia.common;

import com.belvavik.masteruninstaller.R;

/**
 * Container class for static constants.
 */
public final class StringResources {
	/**
	 * The values are read from R.string when this class is initialized, so each field always
	 * equals the id the resource build gave that name. Renaming or removing a string resource
	 * breaks compilation here. This first group of eight keeps lower-case names with the
	 * umeng_common_ prefix.
	 */
	public static final int umeng_common_action_info_exist = R.string.umeng_common_action_info_exist;
	public static final int umeng_common_info_interrupt = R.string.umeng_common_info_interrupt;
	public static final int umeng_common_action_pause = R.string.umeng_common_action_pause;
	public static final int umeng_common_action_continue = R.string.umeng_common_action_continue;
	public static final int umeng_common_action_cancel = R.string.umeng_common_action_cancel;
	public static final int umeng_common_download_notification_prefix = R.string.umeng_common_download_notification_prefix;
	public static final int umeng_common_network_break_alert = R.string.umeng_common_network_break_alert;
	public static final int umeng_common_download_failed = R.string.umeng_common_download_failed;
	
	/**
	 * This block and the next two hold the UM-prefixed ids. Each field name matches its resource
	 * name character for character, including mixed case and underscores, so a search for either
	 * name finds both.
	 */
	public static final  int UMEmptyFbNotAllowed = R.string.UMEmptyFbNotAllowed;
	public static final int UMContentTooLong = R.string.UMContentTooLong;
	public static final int UMFbList_ListItem_State_ReSend = R.string.UMFbList_ListItem_State_ReSend;
	public static final int UMFbList_ListItem_State_Sending = R.string.UMFbList_ListItem_State_Sending;
	public static final int UMFbList_ListItem_State_Resending = R.string.UMFbList_ListItem_State_Resending;
	public static final int UMFbList_ListItem_State_Fail = R.string.UMFbList_ListItem_State_Fail;
	public static final int UMFb_Atom_State_Fail = R.string.UMFb_Atom_State_Fail;
	public static final int UMFb_Atom_State_Sending = R.string.UMFb_Atom_State_Sending;
	public static final int UMFb_Atom_State_Resending = R.string.UMFb_Atom_State_Resending;
	public static final int UMFeedbackUmengTitle = R.string.UMFeedbackUmengTitle;
	public static final int UMFeedbackListTitle = R.string.UMFeedbackListTitle;
	public static final int UMFeedbackConversationTitle = R.string.UMFeedbackConversationTitle;
	public static final int UMFeedbackTitle = R.string.UMFeedbackTitle;
	public static final int  UMFeedbackContent = R.string.UMFeedbackContent;
	public static final int UMFeedbackSummit = R.string.UMFeedbackSummit;
	public static final int UMFeedbackGoBack = R.string.UMFeedbackGoBack;
	public static final int UMFeedbackGotIt = R.string.UMFeedbackGotIt;
	public static final int UMFeedbackSeeDetail = R.string.UMFeedbackSeeDetail;
	
	/**
	 * The blank lines between groups only aid reading. Neither order nor grouping carries any
	 * meaning, and each field can be used on its own.
	 */
	public static final int UMDeleteThread = R.string.UMDeleteThread;
	public static final int UMNewReplyAlertTitle = R.string.UMNewReplyAlertTitle;
	public static final int UMViewThread = R.string.UMViewThread;
	public static final int UMDeleteFeedback = R.string.UMDeleteFeedback;
	public static final int UMViewFeedback = R.string.UMViewFeedback;
	public static final int UMResendFeedback = R.string.UMResendFeedback;
	public static final int UMDeleteMsg = R.string.UMDeleteMsg;
	public static final int UMNewReplyFlick = R.string.UMNewReplyFlick;
	public static final int UMNewReplyTitle = R.string.UMNewReplyTitle;
	public static final int UMNewReplyHint = R.string.UMNewReplyHint;
	
	/**
	 * The ids are plain ints, so nothing stops one being passed where a different kind of resource
	 * id is expected. Only the R.string origin of the value guarantees that it names a string.
	 */
	public static final int UMBreak_Network = R.string.UMBreak_Network;
	public static final int UMUpdateTitle = R.string.UMUpdateTitle;
	public static final int UMNewVersion = R.string.UMNewVersion;
	public static final int UMUpdateSize = R.string.UMUpdateSize;
	public static final int UMTargetSize = R.string.UMTargetSize;
	public static final int UMGprsCondition = R.string.UMGprsCondition;
	public static final int UMUpdateNow = R.string.UMUpdateNow;
	public static final int UMNotNow = R.string.UMNotNow;
	public static final int UMToast_IsUpdating = R.string.UMToast_IsUpdating;
	public static final int UMDialog_InstallAPK = R.string.UMDialog_InstallAPK;
	public static final int UMAppUpdate = R.string.UMAppUpdate;
	
	/**
	 * The last group covers unprefixed names such as deleting, success_del and file_copy_success.
	 * New entries follow the same pattern: a public static final int set from the R.string field
	 * of the same name.
	 */
	public static final int share = R.string.share;
	public static final int click_again_exit = R.string.click_again_exit;
	public static final int feedback = R.string.feedback;
	public static final int about = R.string.about;
	public static final int about_intro = R.string.about_intro;
	public static final int more_apps = R.string.more_apps;
	public static final int rate = R.string.rate;
	public static final int pls_select = R.string.pls_select;
	public static final int exit = R.string.exit;
	public static final int purchase = R.string.purchase;
	public static final int unlock = R.string.unlock;
	public static final int deleting = R.string.deleting;
	public static final int success_del = R.string.success_del;
	public static final int fail_del = R.string.fail_del;
	public static final int file_copying = R.string.file_copying;
	public static final int file_copying_with_progress = R.string.file_copying_with_progress;
	public static final int file_copy_success = R.string.file_copy_success;
	public static final int file_copy_duplicate_temp = R.string.file_copy_duplicate_temp;
}
