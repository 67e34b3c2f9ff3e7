/*
 * Persists one sort choice (sort key and descending flag) per app-list type as a single JSON
 * string in AppSettings. Every read parses the whole stored string into a fresh list. saveState
 * edits that list, serialises all of it again with SortStateWriter and writes it back, so the
 * stored string is always replaced as a whole and nothing is cached between calls.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.text.TextUtils;

import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.UMApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class SortState {
    /**
     * Compared with AppListType ordinals, so stored entries keep matching only while the enum
     * order stays the same.
     */
    public int appType;
    public int sortBy;
    public boolean isDesc;

    public SortState(int sortBy, boolean isDesc, int appType) {
        this.sortBy = sortBy;
        this.isDesc = isDesc;
        this.appType = appType;
    }

    /**
     * Returns an empty list when nothing is stored. If an entry lacks key_sort_by or key_app_type,
     * getInt throws: the entries read before it are kept and the later ones are dropped. A missing
     * key_sort_order reads as false.
     */
    private static List loadStates(Context context) {
        List states = new ArrayList();
        String jsonStr = new AppSettings(context).getSortState();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray array = json.optJSONArray("key_states");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.opt(i);
                        states.add(new SortState(obj.getInt("key_sort_by")
                                , obj.optBoolean("key_sort_order")
                                , obj.getInt("key_app_type")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return states;
    }

    public static SortState getState(Context context, AppListType appType) {
        List states = loadStates(context);
        Iterator iterator = states.iterator();
        while (iterator.hasNext()) {
            SortState state = (SortState) iterator.next();
            if (state.appType == appType.ordinal()) {
                return state;
            }
        }
        // Defaults for a type with no stored entry: sort key 0, descending.
        return new SortState(0, true, appType.ordinal());
    }

    /**
     * Updates only the first entry with a matching type, or appends a new one, and returns whether
     * AppSettings accepted the new string.
     */
    public static boolean saveState(Context context, int sortBy, boolean isDesc, int appType) {
        boolean stateExist = false;
        List states = loadStates(context);
        Iterator iterator = states.iterator();
        while (iterator.hasNext()) {
            SortState sortState = (SortState) iterator.next();
            if (sortState.appType == appType) {
                sortState.sortBy = sortBy;
                sortState.isDesc = isDesc;
                stateExist = true;
                break;
            }
        }
        if (!stateExist) {
            states.add(new SortState(sortBy, isDesc, appType));
        }
        UMApplication application = (UMApplication) context
                .getApplicationContext();
        AppSettings settings = new AppSettings(application);

        JSONStringer json = new JSONStringer();
        new SortStateWriter(json, states).run();
        return settings.setSortState(json.toString());
    }
}
