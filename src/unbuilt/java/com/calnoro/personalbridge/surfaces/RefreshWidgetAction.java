package com.calnoro.personalbridge.surfaces;

import androidx.glance.appwidget.action.ActionCallback;

// Action callback bound to the widget's refresh icon.
public final class RefreshWidgetAction implements ActionCallback {}
