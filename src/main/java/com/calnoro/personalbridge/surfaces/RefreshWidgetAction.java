package com.calnoro.personalbridge.surfaces;

import android.content.Context;

import androidx.glance.GlanceId;
import androidx.glance.action.ActionParameters;
import androidx.glance.appwidget.GlanceAppWidgetKt;
import androidx.glance.appwidget.action.ActionCallback;

import com.calnoro.personalbridge.BridgeApp;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

// Action callback bound to the widget's refresh icon.
public final class RefreshWidgetAction implements ActionCallback {
    /** Dials the PCs again and redraws every widget; updateAll's result is this suspend call's. */
    @Override
    public Object onAction(Context context, GlanceId glanceId, ActionParameters parameters,
                           Continuation<? super Unit> continuation) {
        ((BridgeApp) context.getApplicationContext()).getBridge().reconnectNow();
        return GlanceAppWidgetKt.updateAll(new BridgeWidget(), context, continuation);
    }
}
