/*
 * Watches the trash directory and broadcasts ACTION_FILE_CHANGED when a file there finishes being
 * written or is deleted. AppLoader starts it in onStartLoading and stops it in onReset, and
 * PackageIntentReceiver turns the broadcast into a reload of trash loaders.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Intent;
import android.os.FileObserver;

final class TrashFileObserver extends FileObserver {
    final AppLoader loader;
    final AppLoader owner;

    public TrashFileObserver(AppLoader loader, String path, AppLoader owner) {
        super(path);
        this.loader = loader;
        this.owner = owner;
    }

    @Override
    public final void onEvent(int event, String path) {

        switch (event) {
            // Other event types are ignored, and the switch compares the event value exactly.
            case CLOSE_WRITE:
            case DELETE:
                owner.getContext().sendBroadcast(new Intent(AppLoader.ACTION_FILE_CHANGED));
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
