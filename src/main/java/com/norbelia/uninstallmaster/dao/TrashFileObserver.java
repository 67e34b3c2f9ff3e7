package com.norbelia.uninstallmaster.dao;

import android.content.Intent;
import android.os.FileObserver;

/**
 * Watches the trash directory. FileObserver calls onEvent on its own thread, and the broadcast it
 * sends reaches PackageIntentReceiver, which triggers the reload.
 */
final class TrashFileObserver extends FileObserver {
    final AppLoader loader;
    final AppLoader owner;

    public TrashFileObserver(AppLoader owner, String paramString, AppLoader paramObject2) {
        super(paramString);
        this.loader = owner;
        this.owner = paramObject2;
    }

    @Override
    public final void onEvent(int event, String paramString) {

        switch (event) {
            // Only finished writes and deletions trigger the broadcast. All other events are
            // ignored.
            case CLOSE_WRITE:
            case DELETE:
                Intent localIntent = new Intent(AppLoader.ACTION_FILE_CHANGED);
                owner.getContext().sendBroadcast(localIntent);
        }
    }

    @Override
    public final void startWatching() {
        super.startWatching();
    }

    @Override
    public final void stopWatching() {
        super.stopWatching();
    }
}
