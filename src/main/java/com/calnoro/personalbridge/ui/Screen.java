/*
 * Lists the screens the UI can show; each constant's ordinal follows its position, so reordering
 * changes ordinal().
 */
package com.calnoro.personalbridge.ui;

// The app's navigation destinations.
public enum Screen {
    Home,
    Scan,
    Touchpad,
    Files,
    Notifications,
    About,
    Certificates,
    Search,
    Backup,
    Snippets,
    DocScan,
    Hotspot,
    FindMyPhone,
    Permissions,
    Sync,
    Reliability,
    PairCode,
    MyDrop
}
