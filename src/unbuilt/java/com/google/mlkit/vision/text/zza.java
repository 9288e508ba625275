/*
 * Acts as several callbacks and factories at once, and the integer id passed to the constructor
 * picks the behaviour. The zza(Object) method turns parcels into Text.TextBlock or Text.Symbol
 * values. create(container) builds a component for ids 16 and 17, with one default case for every
 * other id. The remaining methods are a Room SQLite helper factory, a module version policy, an
 * elapsed-time clock and no-op menu and diagnostics callbacks. Shared static state is created
 * lazily: the ArcSpline.Arc._ourPercent array, and the CameraIdUtil.zza cache, which is guarded by
 * the CameraIdUtil class lock.
 */
package com.google.mlkit.vision.text;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.camera.camera2.internal.CameraIdUtil;
import androidx.compose.animation.core.ArcSpline;
import androidx.compose.ui.text.caches.ContainerHelpersKt;
import androidx.compose.ui.text.caches.LruCache;
import androidx.compose.ui.text.caches.SimpleArrayMap;
import androidx.profileinstaller.ProfileInstaller;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.mlkit_common.zzru;
import com.google.android.gms.internal.mlkit_common.zzsh;
import com.google.android.gms.internal.mlkit_common.zzsr;
import com.google.android.gms.internal.mlkit_vision_common.zzkm;
import com.google.android.gms.internal.mlkit_vision_common.zzkr;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbi;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbk;
import com.google.android.gms.internal.mlkit_vision_text_common.zzce;
import com.google.android.gms.internal.mlkit_vision_text_common.zzr;
import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.RestrictedComponentContainer;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;
import com.google.mlkit.vision.barcode.internal.zzi;
import com.google.mlkit.vision.text.internal.zzk;
import com.google.mlkit.vision.text.pipeline.zbi;

import java.io.Serializable;
import java.util.List;

public final class zza implements MenuPresenter.Callback, ProfileInstaller.DiagnosticsCallback, SupportSQLiteOpenHelper.Factory, Clock, DynamiteModule.VersionPolicy, ComponentFactory, zzu {
    public static zza zza;
    /**
     * Chooses the branch in zza(Object) and create(container); it is fixed at construction.
     */
    public final int $r8$classId;

    public zza(int i) {
        this.$r8$classId = i;
    }

    public zza() {
        // The no-argument constructor always uses id 7, so zza(Object) takes its symbol branch and
        // create takes its default branch.
        this.$r8$classId = 7;
        new LruCache();
        SimpleArrayMap map = new SimpleArrayMap();
        // Starts the map on the shared empty arrays with size zero, so no storage of its own is
        // allocated before the first insert.
        map.hashes = ContainerHelpersKt.EMPTY_INTS;
        map.keyValues = ContainerHelpersKt.EMPTY_OBJECTS;
        map._size = 0;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        // Returning false tells the menu framework the submenu opening was not handled here.
        return false;
    }

    @Override
    public Object zza(Object obj) {
        // Id 0 builds a block; every other id builds a symbol.
        switch(this.$r8$classId) {
            case 0:
                zzuz blockParcel = (zzuz) obj;
                zzd lineMapper = new zzd(0);
                // The parcel's fifth field is converted with a zzd(0) instance before it becomes
                // the block's last argument.
                return new Text.TextBlock(blockParcel.zza, blockParcel.zzb, blockParcel.zzc, blockParcel.zzd, zzkm.zza(blockParcel.zze, lineMapper));
            default:
                zzr symbolParcel = (zzr) obj;
                List cornerPoints = zzk.zzb(symbolParcel.zzb);
                String text = symbolParcel.zzd;
                // When zzkr.zzb accepts the text, it is replaced by an empty string, so the Symbol
                // never receives that value.
                if (zzkr.zzb(text)) {
                    text = "";
                }
                // The box is computed from the same corner points the Symbol stores, so the two
                // stay consistent.
                Rect boundingBox = zzk.zza(cornerPoints);
                String language = symbolParcel.zzf;
                if (zzkr.zzb(language)) {
                    // "und" is the BCP 47 tag for an undetermined language.
                    language = "und";
                }
                float boxValue = symbolParcel.zzb.zze;
                zzbi sharedValue = zzbk.zza;
                zzce defaultValue = zzce.zza;
                return new Text.Symbol(text, boundingBox, cornerPoints, language, null);
        }
    }

    @Override
    public Object create(RestrictedComponentContainer container) {
        switch (this.$r8$classId) {
            case 16:
                return new MlKitThreadPool();
            case 17: {
                // The CameraIdUtil class object is the lock that guards the static
                // CameraIdUtil.zza cache.
                MlKitContext mlKitContext = (MlKitContext) container.get(MlKitContext.class);
                Class<CameraIdUtil> lock = CameraIdUtil.class;
                synchronized (lock) {
                    // Both required properties are always set here
                    byte flags = (byte) ((byte) 1 | 2);
                    // Bit 1 marks enableFirelog and bit 2 marks firelogEventType. For example,
                    // flags of 1 would produce "Missing required properties: firelogEventType".
                    if (flags != 3) {
                        StringBuilder missing = new StringBuilder();
                        if ((flags & 1) == 0) {
                            missing.append(" enableFirelog");
                        }
                        if ((flags & 2) == 0) {
                            missing.append(" firelogEventType");
                        }
                        String message = "Missing required properties:".concat(missing.toString());
                        throw new IllegalStateException(message);
                    }
                    zzru optionsKey = new zzru();
                    // Locking the same monitor again succeeds at once, because Java monitors are
                    // reentrant.
                    synchronized (lock) {
                        // The cache is created on first use, inside the lock, so concurrent
                        // callers see a single instance.
                        if (CameraIdUtil.zza == null) {
                            CameraIdUtil.zza = new zzsr(0);
                        }
                        zzsh cachedValue = (zzsh) CameraIdUtil.zza.get(optionsKey);
                    }
                }
                return new zzb(1);
            }
            default: {
                // Any id other than 16 or 17 builds a zzi from the container's MlKitContext.
                MlKitContext mlKitContext = (MlKitContext) container.get(MlKitContext.class);
                return new zzi(mlKitContext);
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper create(zbi configuration) {
        // The casts throw ClassCastException if zbd is not a String or zba is not a
        // RoomOpenHelper.
        return new FrameworkSQLiteOpenHelper(configuration.zbc, (String) configuration.zbd, (RoomOpenHelper) configuration.zba, configuration.zbb, configuration.zbe);
    }

    public static final float[] _access$getOurPercent() {
        float[] percent = ArcSpline.Arc._ourPercent;
        // The 91-entry array is allocated once and stored in the static field, so later calls
        // return the same array.
        if (percent == null) {
            percent = new float[91];
            ArcSpline.Arc._ourPercent = percent;
        }
        return percent;
    }

    @Override
    public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String str, DynamiteModule.VersionPolicy.IVersions iVersions) {
        DynamiteModule.VersionPolicy.SelectionResult selectionResult = new DynamiteModule.VersionPolicy.SelectionResult();
        // The remote version is checked first and wins when it is nonzero. For example, remote 0
        // and local 3 gives selection -1 with localVersion 3. If both are 0, the selection keeps
        // its default value.
        int remoteVersion = iVersions.zzb(context, str, true);
        selectionResult.remoteVersion = remoteVersion;
        if (remoteVersion != 0) {
            selectionResult.selection = 1;
        } else {
            int localVersion = iVersions.zza(context, str);
            selectionResult.localVersion = localVersion;
            if (localVersion != 0) {
                selectionResult.selection = -1;
            }
        }
        return selectionResult;
    }

    @Override
    public long getTime() {
        // Elapsed realtime counts milliseconds since boot, including deep sleep, and is not
        // affected by changes to the wall clock.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void onDiagnosticReceived() {
    }

    @Override
    public void onResultReceived(int i, Serializable serializable) {
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
    }
}
