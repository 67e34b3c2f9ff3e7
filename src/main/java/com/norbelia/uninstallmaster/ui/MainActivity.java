/*
 * Runs the main screen: a pager with three app-list pages (user apps, system apps, trash) that
 * report back to this activity through one shared handler and the AppListCallback methods. Those
 * reports keep the action button, icon button and storage status bar in step with the selected
 * page. The action button uninstalls on the first two pages and restores on the trash page. The
 * icon button opens the trash actions, or else starts the unlock check, whose result comes back
 * through the same handler to the static helpers that show failure dialogs, refresh the icon and
 * menu, and remove ads. onCreate must fill pages before currentPage() is called, because that
 * method indexes pages by currentPosition.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.norbelia.common.AppUtils;
import com.norbelia.common.FormatUtils;
import com.norbelia.common.LogUtils;
import com.norbelia.common.MarketHelper;
import com.norbelia.common.PackageHelper;
import com.norbelia.common.b.StorageInfo;
import com.norbelia.common.b.StorageUtils;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.LicenseChecker;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.norbelia.uninstallmaster.dao.AppEntry;
import com.norbelia.uninstallmaster.dao.AppListType;
import com.norbelia.uninstallmaster.dao.UninstallTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity implements
		OnPageChangeListener, OnClickListener, AppListCallback {

	/**
	 * Application object whose unlock flag decides the icon, the refresh item's title and whether
	 * the check or the restore prompt runs.
	 */
	UMApplication app;
	AppSettings preferences;
	LicenseChecker scanner;

	/**
	 * Pages in fixed order: index 0 user, 1 system, 2 trash; onClick relies on index 2 being the
	 * trash page.
	 */
	List pages = new ArrayList();
	private ViewPager viewPager;
	/**
	 * Index into pages for the selected tab; it starts at 0, so the user page is current until
	 * onPageSelected changes it.
	 */
	private int currentPosition;
	private Button mActionButton;

	ImageButton iconButton;

	private ProgressDialog progressDialog;

	/**
	 * Set to true by startCheck; showInvalidUnlockDialog then shows its dialog even if the user
	 * chose to hide such tips.
	 */
	boolean checking;

	/**
	 * True while the trash page is shown; it picks the action title, the icon and which storage
	 * the status bar reports.
	 */
	private boolean trashMode;
	/**
	 * Base label of the action button; updateButtonText appends the checked count to it.
	 */
	private CharSequence title;

	/**
	 * The license checker and all three pages share this handler, so their results come back to
	 * this activity.
	 */
	private Handler handler = new MainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		app = (UMApplication) getApplicationContext();
		preferences = new AppSettings(app);
		scanner = new LicenseChecker(this, handler);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pages.clear();
		pages.add(AppListFragment.newInstance(
				getString(R.string.category_user), AppListType.USER, handler));
		pages.add(AppListFragment.newInstance(
				getString(R.string.category_system), AppListType.SYSTEM,
				handler));
		pages.add(AppListFragment.newInstance(getString(R.string.title_trash),
				AppListType.TRASH, handler));

		MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.viewPagerTab);
		pagerTabStrip
				.setTabIndicatorColorResource(R.color.pager_tab_indicator);
		pagerTabStrip.setTextColor(getResources().getColor(R.color.white));
		pagerTabStrip.setBackgroundResource(R.drawable.holo_red_dark);

		mActionButton = (Button) findViewById(android.R.id.button1);
		mActionButton.setOnClickListener(this);

		findViewById(android.R.id.button2).setOnClickListener(this);

		iconButton = (ImageButton) findViewById(android.R.id.button3);
		iconButton.setOnClickListener(this);

		// currentPosition is still 0 here, so this reads the user page and sets trashMode to
		// false; the button text is filled in later by updateButtonText.
		trashMode = currentPage().getType() == AppListType.TRASH;
		title = trashMode ? getText(R.string.action_recycle_bin_delete)
				: getText(R.string.action_uninstall);

		MobclickAgent.onError(this);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
		MobclickAgent.updateOnlineConfig(this);
		// A check also runs at start-up, with no progress dialog and with checking still false.
		scanner.doCheck();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Intentionally does not save any instance state.
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);

		// The search view is built with the action bar's themed context and set as the search
		// item's action view; query text and collapse go to listeners that hold this activity.
		SearchView searchView = new SearchView(
				getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.search_hint));
		MenuItem searchMenu = menu.findItem(R.id.action_search);
		searchMenu.setActionView(searchView);
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		searchMenu.setOnActionExpandListener(new SearchCollapseListener(this,
				searchView));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Each case does its own work and then leaves the switch, so every item still reaches the
		// superclass call below.
		switch (item.getItemId()) {
		case R.id.action_refresh:
			startCheck();
			break;

		case R.id.action_feedback:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;

		case R.id.action_five_star:
			// Opens this app's own market page.
			MarketHelper.getInstance(this).findAppsDetailInMarket(
					this.getPackageName());
			break;

		case R.id.action_share:
			// Shares this app's installed package file, taken from getPackageCodePath, together
			// with the share texts.
			MarketHelper.shareIt(this, getString(R.string.app_name),
					getString(R.string.share_message),
					getString(R.string.share_titile), new File(
							this.getPackageCodePath()));
			break;

		case R.id.action_about:
			// The about dialog gets an empty message and uses an inflated TextView filled with the
			// app name and version.
			ConfirmDialogFragment dialog = ConfirmDialogFragment
					.buildAlertDialog(R.string.app_name,
							R.drawable.ic_dialog_logo, "");
			TextView aboutView = (TextView) getLayoutInflater().inflate(
					R.layout.dialog_about_content, null);
			aboutView.setText(getString(R.string.dialog_about_content,
					getString(R.string.app_name),
					AppUtils.getAppVersionName(this)));
			dialog.setView(aboutView);
			dialog.show(this.getSupportFragmentManager());
			break;

		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * When already unlocked this only opens the market listing of the author's apps; when locked
	 * it runs the check if the pro package is installed, or else shows a dialog whose listener
	 * opens the market.
	 */
	final void startCheck() {
		if (app.isUnlockAllow()) {
			MarketHelper.findMoreAppsInMarketByAuthor(this,
					"NorbeLia Studio");
		} else {
			if (PackageHelper.getInstance(app).isPackageInstalled("com.belvavik.masteruninstaller")) {
				// Set before the check, so a failure shows its dialog even when the user hid those
				// tips.
				checking = true;
				progressDialog = ConfirmDialogFragment.buildProgressDialog(this, 0, 0,
						getString(R.string.checking_lab_content), true);
				progressDialog.show();
				progressDialog
						.setOnDismissListener(new MainDismissListener(this));
				scanner.doCheck();
			} else {
				ConfirmDialogFragment
						.buildConfirmDialog(
								getString(R.string.title_no_sdcard),
								0,
								getString(R.string.dialog_start_pro_app,
										getString(R.string.title_main_pro_app),
										getString(R.string.dialog_get_pro)),
								getString(R.string.title_no_sdcard),
								new OpenMarketListener(this)).show(
								getSupportFragmentManager());
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The title follows the unlock flag; updateUnlockState calls supportInvalidateOptionsMenu
		// so that this runs again after the flag changes.
		menu.findItem(R.id.action_refresh).setTitle(
				app.isUnlockAllow() ? R.string.action_rescan
						: R.string.action_recycle_bin);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Skips dismissal while finishing; progressDialog stays null until the first startCheck, so a
	 * start-up check has nothing to close.
	 */
	final void dismissProgress() {
		if (!this.isFinishing()) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Tells the user the unlock check failed and locks the app again.
	 */
	static void showInvalidUnlockDialog(MainActivity activity, String message,
			boolean showAction) {
		// Any open progress dialog is closed before the result is shown.
		activity.dismissProgress();
		// Shows unless the user ticked the hide box; when checking is true it always shows, with
		// blank checkbox text and key.
		if (!activity.preferences.isNotShowInvalidUnlockTips() || activity.checking) {
			ConfirmDialogFragment dialog = ConfirmDialogFragment.buildCheckBoxDialog(
					activity,
					R.string.action_recycle_bin,
					0,
					message,
					activity.checking ? "" : activity.getString(R.string.ok),
					activity.checking ? "" : "key_notshow_invalidate_unlock_tips",
					false);
			// showAction adds a positive button whose listener receives the activity.
			if (showAction) {
				dialog.setPositiveButton(R.string.dialog_invalid_unlock_action,
						new MainActionListener(activity));
			}
			dialog.setNegativeButton(android.R.string.ok, null);
			dialog.show(activity.getSupportFragmentManager(), "");
		}
		// The unlock flag is cleared whether or not a dialog was shown.
		activity.app.setUnlockAllow(false);
	}

	/**
	 * Refreshes the icon and menu after the unlock state changed.
	 */
	static void updateUnlockState(MainActivity activity) {
		// The icon is read again from getActionIconRes, which depends on the unlock flag.
		activity.iconButton.setImageResource(activity.getActionIconRes());
		activity.supportInvalidateOptionsMenu();
		// Ads are removed from every page only when unlocked; a locked state leaves the pages as
		// they are.
		if (activity.app.isUnlockAllow()) {
			for (BaseListFragment page : (List<BaseListFragment>) activity.pages) {
				page.removeAd();
			}
		}
	}

	/**
	 * Runs the task on the pro app package and opens its market page.
	 */
	static void reinstallProApp(MainActivity activity) {
		// Wraps the package's info as a single-item list for UninstallTask, then opens that
		// package's market page.
		AppEntry proApp = new AppEntry(activity.app,
				PackageHelper.getInstance(activity.app).getPackageInfo("com.belvavik.masteruninstaller"));
		List items = new ArrayList();
		items.add(proApp);
		new UninstallTask(activity, items, false).execute();
		MarketHelper.getInstance(activity).findAppsDetailInMarket("com.belvavik.masteruninstaller");
	}

	@Override
	protected void onDestroy() {
		// The checker is stopped before the activity is torn down, and a check's progress closed.
		if (progressDialog != null)
			progressDialog.dismiss();
		scanner.destory();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Order matters: currentPosition must change before currentPage() and trashMode are read,
		// and trashMode must be set before the title and icon.
		currentPosition = index;
		trashMode = currentPage().getType() == AppListType.TRASH;
		title = trashMode ? getText(R.string.action_recycle_bin_delete)
				: getText(R.string.action_uninstall);
		mActionButton.setText(title);
		iconButton.setImageResource(getActionIconRes());
		// On the trash page a toast warns when external storage is not mounted, because the status
		// bar then reads that storage.
		if (trashMode
				&& !StorageUtils.getStorageInfo(
						Environment.getExternalStorageDirectory()).isMount) {
			AppUtils.getInstance(this.getApplicationContext()).longToast(
					getString(R.string.no_sdcard));
		}

		// updateStatusBar ends with updateButtonText, which adds the page's checked count to the
		// new title.
		updateStatusBar();
	}

	@Override
	public void onItemsCheckedChanged(int total) {
		updateButtonText();
	}

	@Override
	public void onLoadFinished(AppListType type) {
		// Loads from pages that are not shown are ignored; only the shown page refreshes the
		// status bar.
		if (type.equals(currentPage().getType())) {
			updateStatusBar();
		}
	}

	/**
	 * Relies on currentPosition staying within the three pages built in onCreate.
	 */
	final BaseListFragment currentPage() {
		return (BaseListFragment) pages.get(currentPosition);
	}

	/**
	 * Trash page gives the discard icon; the other pages show the delete icon when unlocked and
	 * the lock icon when locked.
	 */
	final int getActionIconRes() {
		return trashMode ? R.drawable.ic_action_discard
				: (app.isUnlockAllow() ? R.drawable.ic_action_delete
						: R.drawable.ic_action_lock_closed);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case android.R.id.button1:
			// Pages 0 and 1 uninstall their checked apps; page 2, the trash, restores instead.
			if (currentPosition != 2) {
				currentPage().uninstall();
			}
			if (currentPosition == 2) {
				// When locked and the prompt is not hidden, a dialog offers the market as its
				// positive button and restore as its negative button; otherwise restore runs at
				// once.
				if (!app.isUnlockAllow() && !preferences.isNotShowSilentRestorePurchase()) {
					ConfirmDialogFragment dialog = ConfirmDialogFragment.buildCheckBoxDialog(
							this,
							R.string.title_no_sdcard,
							0,
							getString(R.string.dialog_restore_confirm_content)
									+ getString(R.string.dialog_get_pro),
							getString(R.string.ok),
							"key_notshow_silent_restore_purchase", false);
					dialog.setPositiveButton(getString(R.string.title_no_sdcard), new MainOpenMarketListener(this));
					dialog.setNegativeButton(R.string.restore,
							new RestoreClickListener(this));
					dialog.show(this.getSupportFragmentManager());
				} else {
					currentPage().restore();
				}
			}

			break;
		case android.R.id.button2:
			ConfirmDialogFragment
					.buildListItemsDialog(R.string.sort,
							0, R.array.sort_items,
							new SortClickListener(this))
					.show(this.getSupportFragmentManager());
			break;
		case android.R.id.button3:
			// The icon button opens the trash action list on the trash page and starts the unlock
			// check on the others.
			if (currentPage().getType() == AppListType.TRASH) {
				ConfirmDialogFragment.buildListItemsDialog(R.string.title_trash, 
						0, R.array.recycle_bin_items, new RecycleBinActionListener(this))
						.show(this.getSupportFragmentManager());
			} else {
				startCheck();
			}
			break;
		}

	}

	private void updateButtonText() {
		int selected = currentPage().getCheckedCount();
		// Example: a title of Uninstall with 3 checked items gives Uninstall(3); with 0 checked
		// items the bare title is used.
		StringBuilder bb = new StringBuilder(title);
		if (selected > 0) {
			bb.append("(").append(String.valueOf(selected)).append(")");
		}
		mActionButton.setText(selected > 0 ? bb.toString() : title);
	}

	private void updateStatusBar() {
		LogUtils.d(this, "bindStatusBar");
		// The trash page reports external storage and the other pages report the data directory;
		// available and total bytes are formatted short below.
		File dir = trashMode ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		StorageInfo storageInfo = StorageUtils.getStorageInfo(dir);
		TextView infoView = (TextView) findViewById(R.id.info);
		TextView availView = (TextView) findViewById(R.id.avail);
		// The info line takes the page's file count and frozen count, with its own format for the
		// trash page.
		infoView.setText(getString(trashMode ? R.string.status_info_trash : R.string.status_info,
				currentPage().getFileCount(), currentPage().getFileFrozenCount()));
		availView.setText(getString(R.string.status_avail,
				FormatUtils.formatShortBytes(getApplicationContext(), storageInfo.available),
				FormatUtils.formatShortBytes(getApplicationContext(), storageInfo.total)));
		// The button text is refreshed last, so it matches the page that the status bar now
		// describes.
		updateButtonText();
	}

}
