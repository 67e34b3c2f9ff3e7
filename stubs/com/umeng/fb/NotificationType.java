/*
 * Stand-in for the feedback SDK's notification type, which no package registry serves.
 */
package com.umeng.fb;

public enum NotificationType {
    NotificationBar
}
