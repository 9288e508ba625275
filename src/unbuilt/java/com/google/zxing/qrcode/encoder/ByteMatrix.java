/*
 * Packs three roles into one class, picked by the constructor and recorded in classId: 0 is a
 * height-by-width byte grid used by get, set and toString, 1 is a duration-based animation spec
 * delegating to a MetadataRepo around a FloatTweenSpec, and 2 holds a scanner and image size for
 * then. The bytes field holds the grid, the delegate or the scanner, and the methods that use it
 * cast it, throwing ClassCastException under another role. then splits barcodes by format and,
 * when none is recognized, feeds unrecognized corner boxes into the scanner's zoom state.
 */
package com.google.zxing.qrcode.encoder;

import android.graphics.Point;

import androidx.compose.animation.core.AnimationVector;
import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.FloatTweenSpec;
import androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec;
import androidx.emoji2.text.MetadataRepo;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.mlkit_vision_barcode.zzbf;
import com.google.android.gms.internal.mlkit_vision_barcode.zzbl;
import com.google.android.gms.internal.mlkit_vision_barcode.zzbt;
import com.google.android.gms.internal.mlkit_vision_barcode.zzbv;
import com.google.android.gms.internal.mlkit_vision_barcode.zzbw;
import com.google.android.gms.internal.mlkit_vision_barcode.zzcq;
import com.google.android.gms.internal.mlkit_vision_barcode.zzcs;
import com.google.android.gms.internal.mlkit_vision_barcode.zzdk;
import com.google.android.gms.internal.mlkit_vision_barcode.zzrc;
import com.google.android.gms.internal.mlkit_vision_barcode.zzxf;
import com.google.android.gms.internal.mlkit_vision_barcode.zzxg;
import com.google.android.gms.internal.mlkit_vision_barcode.zzxk;
import com.google.android.gms.internal.mlkit_vision_common.zzkc;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tasks.zzw;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.internal.zzh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ByteMatrix implements VectorizedDurationBasedAnimationSpec {
    /**
     * Role tag set by each constructor: 0 grid, 1 animation spec, 2 scanner holder; only toString
     * switches on it.
     */
    public final int classId;
    public final Object bytes;
    public final int width;
    public final int height;

    /**
     * Role 2: width and height are the frame size in pixels that then divides corner coordinates
     * by.
     */
    public ByteMatrix(zzh scanner, int width, int height) {
        this.classId = 2;
        this.bytes = scanner;
        this.width = width;
        this.height = height;
    }

    /**
     * Role 0: allocates height rows of width bytes, all zero, so toString prints " 0" cells until
     * set is called.
     */
    public ByteMatrix(int width, int height) {
        this.classId = 0;
        this.bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    @Override
    public AnimationVector getValueFromNanos(long playTimeNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return ((MetadataRepo) this.bytes).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    /**
     * Role 1: FloatTweenSpec takes duration, delay and easing in that order, so width is the
     * duration and height the delay, matching the two getters below.
     */
    public ByteMatrix(int width, int height, Easing easing) {
        this.classId = 1;
        this.width = width;
        this.height = height;
        this.bytes = new MetadataRepo(new FloatTweenSpec(width, height, easing));
    }

    @Override
    public AnimationVector getVelocityFromNanos(long playTimeNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return ((MetadataRepo) this.bytes).getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    /**
     * Indexes row-major as [y][x]; x must be below width and y below height, or the array access
     * throws.
     */
    public byte get(int x, int y) {
        return ((byte[][]) this.bytes)[y][x];
    }

    @Override
    public int getDelayMillis() {
        return this.height;
    }

    @Override
    public int getDurationMillis() {
        return this.width;
    }

    /**
     * Only the low 8 bits are kept: 257 is stored as 1, and 255 as -1, which toString prints as a
     * blank cell.
     */
    public void set(int x, int y, int value) {
        ((byte[][]) this.bytes)[y][x] = (byte) value;
    }

    /**
     * Role 0 only, two characters per cell and one line per row: " 0" for 0, " 1" for 1, two
     * spaces otherwise, so a row of 1, 0, 7 prints " 1 0  ".
     */
    @Override
    public String toString() {
        switch (this.classId) {
            case 0:
                int rows = this.height;
                int columns = this.width;
                StringBuilder result = new StringBuilder(columns * 2 * rows + 2);
                for (int y = 0; y < rows; y++) {
                    byte[] row = ((byte[][]) this.bytes)[y];
                    for (int x = 0; x < columns; x++) {
                        byte b = row[x];
                        if (b != 0) {
                            if (b != 1) {
                                result.append("  ");
                            } else {
                                result.append(" 1");
                            }
                        } else {
                            result.append(" 0");
                        }
                    }
                    result.append('\n');
                }
                return result.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Role 2 only: returns a completed task holding just the recognized barcodes, and may steer
     * the zoom from the unrecognized ones.
     */
    public zzw then(Object obj) {
        zzh scanner = (zzh) this.bytes;
        int imageWidth = this.width;
        int imageHeight = this.height;
        List list = (List) obj;
        // Without zoom state in zzb_3 the list is returned unchanged, unknown formats included,
        // and the frame counter is not advanced.
        if (scanner.zzb_3 == null) {
            return Tasks.forResult(list);
        }
        // The incremented count becomes the key under which this call's areas are stored in the
        // zoom history.
        scanner.zzg++;
        ArrayList recognized = new ArrayList();
        ArrayList unrecognized = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Barcode barcode = (Barcode) it.next();
            int format = barcode.zza.getFormat();
            // Formats of 0 or above 4096 count as unknown; 256 stays recognized while 8192 becomes
            // -1.
            if (format > 4096 || format == 0) {
                format = -1;
            }
            if (format == -1) {
                unrecognized.add(barcode);
            } else {
                recognized.add(barcode);
            }
        }
        // One recognized barcode sets zzh_2 and skips all zoom work, so auto zoom runs only when
        // every barcode is unrecognized.
        if (!recognized.isEmpty()) {
            scanner.zzh_2 = true;
        } else {
            int count = unrecognized.size();
            for (int index = 0; index < count; index++) {
                Point[] corners = ((Barcode) unrecognized.get(index)).zzc;
                if (corners == null) {
                    continue;
                }
                zzxk zoomer = scanner.zzb_3;
                int frameIndex = scanner.zzg;
                // Bounding box of the corner points
                Iterator points = Arrays.asList(corners).iterator();
                // Starting at the image size and at 0 lets the first point set all four edges;
                // corners (100,50), (300,60), (290,250), (110,240) give the box 100,50 to 300,250.
                int left = imageWidth;
                int top = imageHeight;
                int right = 0;
                int bottom = 0;
                while (points.hasNext()) {
                    Point point = (Point) points.next();
                    left = Math.min(left, point.x);
                    top = Math.min(top, point.y);
                    right = Math.max(right, point.x);
                    bottom = Math.max(bottom, point.y);
                }
                // Normalize the box to the image size
                float frameWidth = imageWidth;
                float frameHeight = imageHeight;
                // In a 640 by 480 frame that box becomes about 0.16, 0.10, 0.47 and 0.52.
                float leftRatio = (left + 0.0F) / frameWidth;
                float topRatio = (top + 0.0F) / frameHeight;
                float rightRatio = (right + 0.0F) / frameWidth;
                float bottomRatio = (bottom + 0.0F) / frameHeight;
                zzxg area = new zzxg(leftRatio, topRatio, rightRatio, bottomRatio);
                // Zoom state is read and changed under zoomer.zzh_2; each continue inside releases
                // it and moves to the next unrecognized barcode.
                synchronized (zoomer.zzh_2) {
                    // Work stops here unless the zoomer's zze is 2 and the area passes zzh, or
                    // below when zzf is set with a positive zzg.
                    if (zoomer.zze != 2 || !area.zzh()) {
                        continue;
                    }
                    zzxf config = zoomer.zza;
                    if (config.zzf && config.zzg > 0.0F) {
                        continue;
                    }
                    // zzr limits the first-attempt event to once per zoomer, reporting the current
                    // zoom as both old and new value.
                    if (!zoomer.zzr) {
                        float currentZoom = zoomer.zzn;
                        zoomer.zzq(zzrc.SCANNER_AUTO_ZOOM_FIRST_ATTEMPT, currentZoom, currentZoom, area);
                        zoomer.zzr = true;
                    }
                    Api logger = zzxk.zzf;
                    Locale locale = Locale.getDefault();
                    Integer frameKey = frameIndex;
                    Object[] args = new Object[6];
                    args[0] = leftRatio;
                    args[1] = topRatio;
                    args[2] = rightRatio;
                    args[3] = bottomRatio;
                    args[4] = 0.0F;
                    args[5] = frameKey;
                    logger.i(String.format(locale,
                            "Process PredictedArea: [%.2f, %.2f, %.2f, %.2f, %.2f], frameIndex = %d",
                            args));
                    // The area is stored before pruning and before the overlap scan, which skips
                    // this frame's key so it is not compared with itself.
                    zoomer.zzb.zzt(frameKey, area);
                    // Drop the oldest frame once the history grows too long
                    Set frames = zoomer.zzb.zzw();
                    // Pruning starts once the size read here reaches 12, and drops one frame key
                    // per call.
                    int historySize = ((zzbl) frames).zzb.size() - 1;
                    zoomer.zza.getClass();
                    if (historySize > 10) {
                        Iterator frameIt = ((zzbl) frames).iterator();
                        int oldest = frameIndex;
                        while (frameIt.hasNext()) {
                            int value = (Integer) frameIt.next();
                            if (oldest > value) {
                                oldest = value;
                            }
                        }
                        zzxk.zzf.i("Removing recent frameIndex = " + oldest);
                        zzbw history = zoomer.zzb;
                        // Removes every area under the oldest key and lowers the history's zzb
                        // count by how many there were.
                        Collection removed = (Collection) history.zza.remove(Integer.valueOf(oldest));
                        if (removed == null) {
                            Collections.emptyList();
                        } else {
                            ArrayList copy = new ArrayList(3);
                            copy.addAll(removed);
                            history.zzb -= removed.size();
                            removed.clear();
                            Collections.unmodifiableList(copy);
                        }
                    }
                    // Collect earlier frames whose area overlaps enough with this one
                    HashSet overlapping = new HashSet();
                    zzbv areas = zoomer.zzb;
                    zzbt entries = areas.zza;
                    if (entries == null) {
                        entries = new zzbt(0, areas);
                        areas.zza = entries;
                    }
                    Iterator entryIt = entries.iterator();
                    while (true) {
                        zzbf cursor = (zzbf) entryIt;
                        if (!cursor.hasNext()) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) cursor.next();
                        if (((Integer) entry.getKey()).intValue() == frameIndex) {
                            continue;
                        }
                        zzxg previous = (zzxg) entry.getValue();
                        float overlap;
                        // Intersection over union: the intersection's zzf over the two zzf values
                        // summed less the intersection's, or 0 when either box fails zzh.
                        if (previous.zzh() && area.zzh()) {
                            float interLeft = Math.max(previous.zza, area.zza);
                            float interTop = Math.max(previous.zzb, area.zzb);
                            float interRight = Math.min(previous.zzc, area.zzc);
                            float interBottom = Math.min(previous.zzd, area.zzd);
                            zzxg intersection = new zzxg(interLeft, interTop, interRight, interBottom);
                            overlap = intersection.zzf() / (previous.zzf() + area.zzf() - intersection.zzf());
                        } else {
                            overlap = 0.0F;
                        }
                        // Each earlier frame key reaching the zzd threshold joins the set, so its
                        // size counts frames agreeing with this area.
                        if (overlap >= zoomer.zza.zzd) {
                            overlapping.add((Integer) entry.getKey());
                        }
                    }
                    zzxf settings = zoomer.zza;
                    // Zoom is tried once at least zzc earlier frames overlap, or at once when zzf
                    // is set and zzh is not positive.
                    if (overlapping.size() >= settings.zzc || settings.zzf && !(settings.zzh > 0.0F)) {
                        synchronized (zoomer.zzh_2) {
                            if (zoomer.zza() >= zoomer.zza.zzi) {
                                Object[] edges = {area.zza, area.zzb, area.zzc, area.zzd};
                                zzcq emptyIterator = zzcs.zza;
                                zzkc.zza(4, edges);
                                zzcq edgeIt = new zzdk(4, edges).listIterator(0);
                                // Largest scale that keeps every edge inside the target margin
                                float scale = 1E09F;
                                while (edgeIt.hasNext()) {
                                    float edge = (Float) edgeIt.next();
                                    // Each edge caps the scale at half of zze over its distance
                                    // from the centre 0.5, floored at 0.001; with zze 0.8 and
                                    // edges 0.3, 0.4, 0.7, 0.6 the candidates are 2, 4, 2, 4, so
                                    // scale is 2.
                                    float candidate = zoomer.zza.zze / 2.0F
                                            / Math.max(Math.abs(edge + -0.5F), 0.001F);
                                    if (scale > candidate) {
                                        scale = candidate;
                                    }
                                }
                                float currentZoom = zoomer.zzn;
                                // Scale 2 at current zoom 1.5 targets 3.0; targets below 1 are
                                // raised to 1.
                                float targetZoom = scale * currentZoom;
                                float zoom = zoomer.zzo;
                                if (targetZoom < 1.0F) {
                                    targetZoom = 1.0F;
                                }
                                // A positive zzo acts as a ceiling: with zzo 2.5 the 3.0 target
                                // becomes 2.5, while zzo of 0 or less leaves it.
                                if (!(zoom > 0.0F) || !(targetZoom > zoom)) {
                                    zoom = targetZoom;
                                }
                                zzxf thresholds = zoomer.zza;
                                if (thresholds.zzk) {
                                    // Going from 2.0 to 2.1 is a change of 0.05, filtered when zzl
                                    // is at least 0.05; zzm bounds decreases the same way.
                                    float change = (zoom - currentZoom) / currentZoom;
                                    if (change <= thresholds.zzl && change >= -thresholds.zzm) {
                                        zzxk.zzf.i("Auto zoom to " + zoom + " is filtered by threshold");
                                        zoomer.zzp = zoomer.zzj.zza();
                                        continue;
                                    }
                                }
                                // Only changes outside the threshold band, or any change when zzk
                                // is off, reach zzl with the area that caused them.
                                zzxk.zzf.i("Going to set zoom = " + zoom);
                                zoomer.zzl(zoom, zzrc.SCANNER_AUTO_ZOOM_AUTO_ZOOM, area);
                            }
                        }
                    }
                }
            }
        }
        scanner.zzf.getClass();
        // Unrecognized barcodes only feed the zoom logic and are left out of the result.
        return Tasks.forResult(recognized);
    }
}
