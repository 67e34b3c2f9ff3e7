/*
 * Shows one list of apps, chosen by the type argument (for example SYSTEM or TRASH), filled by a
 * loader through an AppListAdapter. It turns row taps, long-press dialogs, context menus and
 * commands from the host activity into confirmation dialogs. Each confirm method first checks the
 * selection and preconditions such as su access or free space, then hands the entries to a
 * listener class whose click starts the real task. onCreate sets app before onActivityCreated uses
 * it, and onActivityCreated builds the adapter before starting the loader whose results reach
 * onLoadFinished. The static callbackHandler is shared by all instances and replaced by each
 * newInstance call.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbelia.common.AppUtils;
import com.norbelia.common.FormatUtils;
import com.norbelia.common.MarketHelper;
import com.norbelia.common.LogUtils;
import com.norbelia.common.PackageHelper;
import com.norbelia.common.c.RootManager;
import com.norbelia.common.b.StorageSizeType;
import com.norbelia.common.b.StorageUtils;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.norbelia.uninstallmaster.dao.AppEntry;
import com.norbelia.uninstallmaster.dao.AppEntryComparator;
import com.norbelia.uninstallmaster.dao.AppListAdapter;
import com.norbelia.uninstallmaster.dao.AppListType;
import com.norbelia.uninstallmaster.dao.AppLoader;
import com.norbelia.uninstallmaster.dao.AppViewHolder;
import com.norbelia.uninstallmaster.dao.SortState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_TYPE = "key_type";
	
	/**
	 * Written by newInstance and read by AdClickListener; because it is static, the handler of the
	 * most recently created fragment serves every instance.
	 */
	static Handler callbackHandler;
	UMApplication app;
	Button positiveButton;
	AppListAdapter adapter;
	/**
	 * True when the type argument is TRASH; set in onCreate.
	 */
	boolean trashMode;
	List items;
	/**
	 * Maps a sort key to its current descending flag; onLoadFinished seeds it from the saved
	 * SortState and sort() flips it.
	 */
	SparseBooleanArray sortStates;
	/**
	 * The hosting activity, cast in onActivityCreated, so the activity must implement
	 * AppListCallback or that cast throws.
	 */
	private AppListCallback host;
	/**
	 * Kept after the first inflation so onActivityCreated can reuse it and removeAd can detach it.
	 */
	private View headerView;

	/**
	 * Expects the row view to be tagged with an AppViewHolder whose checkbox carries the AppEntry
	 * as its own tag.
	 */
	private static AppEntry getAppFromMenu(AdapterView.AdapterContextMenuInfo info) {
        AppViewHolder viewHolder = (AppViewHolder)info.targetView.getTag();
        return (AppEntry)viewHolder.cBox.getTag();
	}

	/**
	 * Returns with no dialog when checkSelect refuses the count; otherwise the dialog's OK hands
	 * these entries to DeleteConfirmListener.
	 */
	private void confirmDelete(List items) {
		int length = items.size();
		if (!AppUtils.getInstance(this.app).checkSelect(length))
			return;
		
		ConfirmDialogFragment.buildConfirmDialog(	getString(R.string.delete_title), 0, 
											getString(R.string.delete_confirm, Integer.valueOf(length)),
											getString(android.R.string.ok),
											new DeleteConfirmListener(this, items)).show(getFragmentManager(), "");
	}

	/**
	 * Refuses with an alert when system apps are selected without su, or when /system/app/ lacks
	 * space for them; otherwise a checkbox dialog asks, and OK passes both lists to
	 * RestoreConfirmListener.
	 */
	private void confirmRestore(List items) {
		int length = items.size();
		if (!AppUtils.getInstance(this.app).checkSelect(length))
			return;
		
		List userApps = new ArrayList(), systemApps = new ArrayList();
		// Only system-app sizes are summed, and this total is what the free-space check compares
		// against; for example, system apps of 3 MB and 5 MB need 8 MB available.
		long size = 0;

		// Each entry goes into exactly one of the two lists, by its isSystemApp flag.
		Iterator it = items.iterator();
		while (it.hasNext()) {
			AppEntry appEntry = (AppEntry)it.next();
			if (appEntry.isSystemApp) {
				systemApps.add(appEntry);
				size += appEntry.size;
			}
			if (!appEntry.isSystemApp)
				userApps.add(appEntry);
		}
		// Root is checked before space, so a device without su gets the root alert even when space
		// is also short.
		if (systemApps.size() > 0 && !RootManager.getInstance(getActivity()).isCanSu()) {
			ConfirmDialogFragment.buildAlertDialog(R.string.restore_title, 0, getString(R.string.restore_need_root))
				.show(getFragmentManager(), "");
			return;
		}
		if (StorageUtils.getStoreSize(StorageSizeType.AVAILABLE, new File("/system/app/")) < size) {
			ConfirmDialogFragment.buildAlertDialog(R.string.restore_title, 0, getString(R.string.restore_space_full, FormatUtils.formatBytes(getActivity(), size)))
				.show(getFragmentManager(), "");
			return;
		}
		
		// The message reports the user-app count first and the system-app count second.
		ConfirmDialogFragment alertDialog = ConfirmDialogFragment.buildCheckBoxDialog(	getActivity(), 
																			R.string.restore_title, 0,
																			getString(R.string.restore_confirm, Integer.valueOf(userApps.size()), Integer.valueOf(systemApps.size())),
																			getString(R.string.remove_from_trash),
																			"key_restore_del_trash", true);
		alertDialog.setPositiveButton(android.R.string.ok, new RestoreConfirmListener(this, userApps, systemApps));
		alertDialog.setNegativeButton(android.R.string.cancel, null);
		alertDialog.show(getFragmentManager(), "");
	}

	/**
	 * For the SYSTEM list, su is required, and without it only an alert tagged "root" appears.
	 * With su, the message numbers a root-impact note as item 1 and the uninstall text as item 2.
	 * Other lists get the uninstall text alone.
	 */
	private void confirmMoveToTrash(List items) {
		int length = items.size();
		if (!AppUtils.getInstance(this.app).checkSelect(length)) return;
		
		boolean isSystemApp = getType() == AppListType.SYSTEM;
		if (!isSystemApp || RootManager.getInstance(getActivity()).isCanSu()) {
			StringBuilder message = new StringBuilder();
			if (isSystemApp) {
				message.append("1、");
				message.append(getString(R.string.root_impact));
				message.append("\n");
				message.append("2、");
			}
			message.append(getString(R.string.uninstall_message, Integer.valueOf(length)));
			ConfirmDialogFragment checkboxDialog = ConfirmDialogFragment.buildCheckBoxDialog(getActivity(), R.string.un_in_trash, 0,
															message.toString(),
															getString(R.string.keep_in_mind),
															"key_moveto_trash", true);
			checkboxDialog.setPositiveButton(android.R.string.ok, new MoveToTrashListener(this, items));
			checkboxDialog.setNegativeButton(android.R.string.cancel, null);
			checkboxDialog.show(getFragmentManager(), "checkbox");
		} else {
			ConfirmDialogFragment.buildAlertDialog(	getString(R.string.app_name), 0,
											getString(R.string.root_warning))
				.show(getFragmentManager(), "root");
		}
	}
	
	/**
	 * Title and type go into the arguments bundle, so they survive fragment recreation; the
	 * handler is stored statically instead and overwrites any earlier one.
	 */
	public static AppListFragment newInstance(String title, AppListType type, Handler handler) {
		AppListFragment fragment = new AppListFragment();
		Bundle args = new Bundle();
		args.putString(KEY_TITLE, title);
		args.putSerializable(KEY_TYPE, type);
		fragment.setArguments(args);
		callbackHandler = handler;
		return fragment;
	}

	/**
	 * The type is the index picked in the long-press dialog, so it follows the order built in
	 * onItemLongClick. Outside trash the order is 0 move to trash, 1 share, 2 enable or disable, 3
	 * market, 4 details and 5 launch. In trash, index 0 restores and index 2 deletes.
	 */
	final void performAction(AppEntry appEntry, int type, boolean trashMode) {
		List items = new ArrayList();
		items.add(appEntry);
		switch (type) {
			case 0:
				if (!trashMode) {
					confirmMoveToTrash(items);
					return;
				}
				confirmRestore(items);
				return;
			case 1:
				MarketHelper.shareIt(getActivity(),
						getString(R.string.app_name),
						getString(R.string.share_app, getString(R.string.app_name), appEntry.appName),
						getString(R.string.template_share_content),
						appEntry.srcFile);
				return;
			case 2:
				if (!trashMode) {
					// disabledApp doubles as the target state: a disabled app is passed true and
					// gets enabled, while an enabled app is passed false and gets disabled.
					boolean disabledApp = PackageHelper.getInstance(getActivity()).isAppDisabled(appEntry.pkgName);
					AppSettings settings = new AppSettings(getActivity());
					// Only unlocked installs can change app state; the others get the dialog
					// below.
					if (app.isUnlockAllow()) {
						// The tip dialog appears only when disabling, and only until the user
						// ticks key_notshow_set_appstate_tips. Enabling, or a user who opted out,
						// goes straight to setAppEnabled.
						if (!disabledApp && !settings.isNotShowSetAppStateTips()) {
							ConfirmDialogFragment alertDialog = ConfirmDialogFragment.buildCheckBoxDialog(	
																	getActivity(),
																	disabledApp ? R.string.app_enable : R.string.app_disable,
																	0, getString(R.string.app_enable_disable_message, 
																					appEntry.appName),
																	getString(R.string.not_show_tips),
																	"key_notshow_set_appstate_tips", false);
							alertDialog.setPositiveButton(android.R.string.ok, new SetAppStateListener(this, disabledApp, appEntry));
							alertDialog.setNegativeButton(android.R.string.cancel, null);
							alertDialog.show(getFragmentManager());
							return;
						}
						setAppEnabled(disabledApp, appEntry.pkgName);
						return;
					}
					// Without unlock, this dialog's confirm button opens the market page through
					// FragmentOpenMarketListener.
					ConfirmDialogFragment.buildConfirmDialog(
						getString(R.string.upgrade), 0,
						getString(R.string.enable_disable_app) + getString(R.string.unlock_by_marke),
						getString(R.string.upgrade),
						new FragmentOpenMarketListener(this)).show(getFragmentManager());
					return;
				}
				// In trash mode, index 2 asks to delete this single entry.
				confirmDelete(items);
				return;
			case 3:
				MarketHelper.getInstance(getActivity()).findAppsDetailInMarket(appEntry.pkgName);
				return;
			case 4:
				MarketHelper.getInstance(getActivity()).showInstalledAppDetails(appEntry.pkgName);
				return;
			case 5:
				MarketHelper.launchApp(getActivity(), appEntry.pkgName);
				return;
		}
	}

	/**
	 * A true appState means enable. The method shows a progress dialog, then posts SetAppStateTask
	 * to the application's slow handler; that task later dismisses the dialog through
	 * SetAppStateUiTask. The component holds only the package name, with an empty class name.
	 */
	final void setAppEnabled(boolean appState, String pkgName) {
		ComponentName cName = new ComponentName(pkgName, "");
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(appState ? getString(R.string.enable_doing) : getString(R.string.disable_doing));
		progressDialog.show();
		app.getHandler().getSlowHandler().post(new SetAppStateTask(this, appState, cName, progressDialog));
	}
	
	/**
	 * Maps the recycle-bin dialog index: 0 restores the checked entries, 1 deletes the checked
	 * entries and 2 deletes the adapter's whole list; any other value does nothing.
	 */
	@Override
	public final void doRecycleBinActions(int type) {
		switch (type) {
		case 0:
			restore();
			return;
		case 1:
			confirmDelete(adapter.getSelectedItems());
			return;
		case 2:
			confirmDelete(adapter.getList());
			return;
		}
	}

	@Override
	public final int getCheckedCount() {
		return adapter.getSelectedItems().size();
	}

	@Override
	public final int getFileCount() {
		return adapter.getCount();
	}

	@Override
	public final int getFileFrozenCount() {
		return adapter.getFrozenCount();
	}

	@Override
	public final AppListType getType() {
		return (AppListType)getArguments().getSerializable(KEY_TYPE);
	}

	/**
	 * Hides the list until data arrives, adds the ad header only while the app is not unlocked,
	 * wires clicks and the context menu, then creates the adapter and starts loader 0.
	 */
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		LogUtils.d(this, "onActivityCreated" + (bundle == null));
		setListShown(false);
		setEmptyText(getString(R.string.no_data));
		getListView().setOnItemClickListener(this);
		// Fresh state each time the activity is created; the sort flags are seeded later in
		// onLoadFinished.
		sortStates = new SparseBooleanArray();
		items = new ArrayList();
		// The header is added here, before onLoadFinished calls setListAdapter, because older
		// ListView versions reject a header added after an adapter is set.
		if (!app.isUnlockAllow()) {
			ListView listView = getListView();
			if (headerView == null) {
				headerView = LayoutInflater.from(app).inflate(R.layout.ad_header, null);
				ImageView adImage = (ImageView)headerView.findViewById(R.id.ad_image);
				new AdBanner(this, adImage).onDisplayAd();
			}
			listView.addHeaderView(headerView);
		}
		getListView().setOnItemLongClickListener(this);
		registerForContextMenu(getListView());
		host = (AppListCallback)getActivity();
		adapter = new AppListAdapter(getActivity(), 
									(AppListType)getArguments().getSerializable(KEY_TYPE));
		// Last: a loader that holds data already hands it to onLoadFinished inside this call.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * A context-menu selection reaches every fragment of the activity, so only the visible page
	 * handles it. Ids 1 to 3 match onCreateContextMenu: 1 moves to trash, 2 launches and 3 shares.
	 */
	public final boolean onContextItemSelected(MenuItem item) {
		if (!getUserVisibleHint()) return false;
		AppEntry appEntry = getAppFromMenu((AdapterView.AdapterContextMenuInfo)item.getMenuInfo());
		LogUtils.d(this, "onContextItemSelected :" + appEntry.pkgName);
		
		switch (item.getItemId()) {
			case 2:
				MarketHelper.launchApp(getActivity(), appEntry.pkgName);
				break;
			case 1:
				List list = new ArrayList();
				list.add(appEntry);
				confirmMoveToTrash(list);
				break;
			case 3:
				MarketHelper.shareIt(	getActivity(),
					getString(R.string.app_name),
					getString(R.string.share_app, getString(R.string.app_name), appEntry.appName),
					getString(R.string.template_share_content),
					appEntry.srcFile);
				break;
		}
		
		return super.onContextItemSelected(item);
	}

	/**
	 * Runs before onActivityCreated, which depends on app. positiveButton comes from the activity
	 * layout through android.R.id.button1 and is null if the layout has no such view.
	 */
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		trashMode = getArguments().getSerializable(KEY_TYPE) == AppListType.TRASH;
		positiveButton = (Button)getActivity().findViewById(android.R.id.button1);
		app = (UMApplication)getActivity().getApplicationContext();
	}

	/**
	 * Move to trash is always offered; launch and share appear only when getMainActionResolveInfo
	 * finds an entry for the package.
	 */
	public final void onCreateContextMenu(	ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		AppEntry appEntry = getAppFromMenu((AdapterView.AdapterContextMenuInfo)menuInfo);
		ResolveInfo mainAction = PackageHelper.getInstance(getActivity())
												.getMainActionResolveInfo(appEntry.pkgName);
		menu.add(0, 1, 1, R.string.un_in_trash);
		if (mainAction != null) {
			menu.add(0, 2, 2, R.string.launch);
			menu.add(0, 3, 3, R.string.share);
		}
		super.onCreateContextMenu(menu, view, menuInfo);
	}
	
	/**
	 * Loader 0 is an AppLoader for this fragment's type; the id and args are not used.
	 */
	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return new AppLoader(getActivity(), (AppListType)getArguments().getSerializable(KEY_TYPE));
	}

	/**
	 * A tap toggles the row's checkbox instead of opening anything; rows with no holder or no
	 * checkbox are ignored.
	 */
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		AppViewHolder tag = (AppViewHolder)view.getTag();
		if (tag != null && tag.cBox != null) {
			tag.cBox.setChecked(!tag.cBox.isChecked());
		}
	}
	
	/**
	 * Returns false for a row, so the long press is not reported as consumed. The ad header has no
	 * app: its long press is consumed, with no list and no context menu.
	 */
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// parent.getAdapter() is the list's own adapter, which accounts for the header, so
		// positions stay aligned when the ad header is present.
		final AppEntry appEntry = (AppEntry)parent.getAdapter().getItem(position);
		if (appEntry == null)
			return true;
		final boolean isTrash = getArguments().getSerializable(KEY_TYPE) == AppListType.TRASH;
		
		// The order of this list sets the index that performAction receives. Launch is appended
		// last and only when a main action exists, so indices 0 to 4 never shift.
		CharSequence[] items = null;
		if (isTrash) {
			items = getResources().getTextArray(R.array.cate_trash);
		} else {
			List itemList = new ArrayList();
			itemList.add(getString(R.string.un_in_trash));
			itemList.add(getString(R.string.share));
			// The label follows the current state: a disabled app is offered enable, an enabled
			// one disable.
			itemList.add(PackageHelper.getInstance(app).isAppDisabled(appEntry.pkgName) ? getString(R.string.app_enable) : getString(R.string.app_disable));
			itemList.add(getString(R.string.in_market));
			itemList.add(getString(R.string.in_market_app_details));
			if (PackageHelper	.getInstance(getActivity())
								.getMainActionResolveInfo(appEntry.pkgName) != null) {
				itemList.add(getString(R.string.launch));
			}
			items = (CharSequence[])itemList.toArray(new CharSequence[0]);
		}
		
		ConfirmDialogFragment.buildListItemsDialog(0, 0, items, new AppActionClickListener(this, appEntry, isTrash)).show(getFragmentManager(), "");
		return false;
	}

	// Raw LoaderCallbacks hands over the data as Object; forward it to the typed variant.
	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		onLoadFinished(loader, (List) data);
	}

	/**
	 * New data is sorted right after setData, using the saved SortState. The state is also
	 * recorded in sortStates so the next sort() on that key flips it; for example, a saved
	 * descending sort on key 2 makes the next sort(2) ascending. The host is told after the list
	 * is shown.
	 */
	public final void onLoadFinished(Loader loader, List list) {
		setListAdapter(adapter);
		adapter.setData(list);
		SortState sortState = SortState.getState(app, getType());
		sortStates.put(sortState.sortBy, sortState.isDesc);
		adapter.sort(new AppEntryComparator(app, sortState.isDesc, sortState.sortBy));
		setListShownNoAnimation(true);
		host.onLoadFinished(getType());
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		
	}
	
	/**
	 * The adapter is null until onActivityCreated, so calls made earlier are dropped; filtering
	 * goes through the adapter's Filter.
	 */
	@Override
	public final void queryApps(String query) {
		if (adapter != null)
			adapter.getFilter().filter(query);
	}
	
	/**
	 * Each check covers one case: no header was ever inflated, the fragment is not added, or the
	 * header has already been removed.
	 */
	@Override
	public final void removeAd() {
		if (headerView != null && isAdded() && getListView() != null && getListView().getHeaderViewsCount() > 0)
			getListView().removeHeaderView(headerView);
	}

	/**
	 * Like queryApps, this does nothing before the adapter exists; otherwise it restores the
	 * checked entries through confirmRestore.
	 */
	@Override
	public final void restore() {
		if (adapter != null)
			confirmRestore(adapter.getSelectedItems());
	}
	
	/**
	 * Each call flips the order for that key. A key never used before reads false, so its first
	 * sort is descending; sort(1) twice gives descending, then ascending. The new state is saved
	 * per list type, by ordinal.
	 */
	@Override
	public final void sort(int sortBy) {
		if (adapter != null) {
			boolean isDesc = !sortStates.get(sortBy);
			sortStates.put(sortBy, isDesc);
			adapter.sort(new AppEntryComparator(app, isDesc, sortBy));
			SortState.saveState(app, sortBy, isDesc, getType().ordinal());
		}
	}

	/**
	 * Sends the checked entries through confirmMoveToTrash, and does nothing before the adapter
	 * exists.
	 */
	@Override
	public final void uninstall() {
		if (adapter != null)
			confirmMoveToTrash(adapter.getSelectedItems());
	}
}
