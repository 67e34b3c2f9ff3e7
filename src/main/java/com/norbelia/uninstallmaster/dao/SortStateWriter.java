/*
 * Serialises a list of SortState objects into the given JSONStringer as one object holding a
 * key_states array, using the same keys SortState.loadStates reads back. saveState calls run
 * directly, so the work is synchronous on the caller's thread.
 */
package com.norbelia.uninstallmaster.dao;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

final class SortStateWriter implements Runnable {
    private final JSONStringer stringer;
    private final List states;

    SortStateWriter(JSONStringer json, List sortStates) {
        stringer = json;
        states = sortStates;
    }

    @Override
    public final void run() {
        try {
            stringer.object();
            stringer.key("key_states").array();
            for (Iterator iterator = states.iterator(); iterator.hasNext();) {
                SortState sortState = (SortState) iterator.next();
                stringer.object()
                        .key("key_app_type").value(sortState.appType)
                        .key("key_sort_by").value(sortState.sortBy)
                        .key("key_sort_order").value(sortState.isDesc)
                        .endObject();
            }
            stringer.endArray();
            stringer.endObject();
        } catch (JSONException e) {
            // On a JSON error the stringer is left with unclosed nesting, and the error is only
            // printed.
            e.printStackTrace();
        }
    }
}
