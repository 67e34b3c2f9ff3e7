/*
 * Application object that holds state shared across screens: the apps currently being worked on, a
 * restore flag for each package, and a list of removed apps without duplicates. onCreate builds
 * AppSettings, and the unlock methods call it, so they need onCreate to have run. Entries are
 * matched by pkgName.
 */
package com.norbelia.uninstallmaster.common;

import com.norbelia.common.NorbeLiaLib;
import com.norbelia.uninstallmaster.dao.AppEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UMApplication extends NorbeLiaLib {
    public static CharSequence[] BYTE_UNITS;
    public static CharSequence[] BYTE_UNITS_SHORT;

    public static CharSequence[] TIME_UNITS;
	private AppSettings settings;
	public List mAppOper;//操作的应用列表
	//恢复应用列表
	public HashMap mapsRestore = new HashMap();
	public List appRemove = new ArrayList();
	public void addAppEntryOper(AppEntry appEntry) {
		List list = new ArrayList();
		list.add(appEntry);
		addAppEntryOper(list);
	}
	/**
	 * 设置当前操作的应用列表
	 * @param list
	 */
	public void addAppEntryOper(List list){
		// The first call creates the list. Every call then replaces its whole contents, so
		// references to mAppOper stay valid.
		if(mAppOper == null)
			mAppOper = new ArrayList(list);
		mAppOper.clear();
		mAppOper.addAll(list);
	}
	
	public void addRemoveApp(AppEntry appEntry) {
		boolean isExistApp = false;
		for (Iterator iterator = appRemove.iterator(); iterator.hasNext();) {
			AppEntry existApp = (AppEntry) iterator.next();
			// The match is case-sensitive, while getAppEntryOper compares package names without
			// regard to case.
			if (existApp.pkgName.equals(appEntry.pkgName)) {
				isExistApp = true;
				break;
			}
		}
		if(isExistApp == false){
			appRemove.add(appEntry);
		}
	}
	
	public void clearRemoveAppInfo(){
		appRemove.clear();
	}

	public AppEntry getAppEntryOper(String appPkgName) {
		AppEntry appEntry = null;
		
		// Returns null both before any addAppEntryOper call and when the list is empty.
		if (mAppOper == null || mAppOper.isEmpty()) {
			return null;
		}
		for (Iterator iterator = mAppOper.iterator(); iterator.hasNext();) {
			appEntry = (AppEntry) iterator.next();
			if (appEntry.pkgName.equalsIgnoreCase(appPkgName)) {
				return appEntry;
			}
		}
		return null;
	}
		
	public List getRemoveInfo() {
		return appRemove;
	}
	
	public boolean isAppEntryRestore(AppEntry appEntry){
		// A package with no stored entry counts as not restored.
		if (mapsRestore.get(appEntry.pkgName) != null) {
			return (Boolean)mapsRestore.get(appEntry.pkgName);
		}
		return false;
	}
	
	public boolean isUnlockAllow(){
		return settings.isUnlockAllow();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		settings = new AppSettings(this);
	}
	
	public void setAppEntryRestoreState(AppEntry appEntry, boolean restored){
		mapsRestore.put(appEntry.pkgName, restored);
	}
	
	
	public void setUnlockAllow(boolean allow){
		settings.setUnlockAllow(allow);
	}
}
