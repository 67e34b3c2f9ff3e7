/*
 * The three list kinds: installed user apps, installed system apps, and APK files in the trash
 * directory.
 */
package com.norbelia.uninstallmaster.dao;

/**
 * AppList Type
 */
public enum AppListType {
    USER, SYSTEM, TRASH
}
