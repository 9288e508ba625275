/*
 * Holds the composable body of the widget's refresh icon as one stateless instance, which
 * ComposableSingletons$BridgeWidgetKt wraps in a ComposableLambdaImpl. Compose calls invoke with
 * the composer and the change flags, and the body then either emits a tinted Image or skips its
 * group.
 */
package com.calnoro.personalbridge.surfaces;

import androidx.compose.runtime.ComposerImpl;
import androidx.glance.AndroidResourceImageProvider;
import androidx.glance.ColorFilter;
import androidx.glance.CompositionLocalsKt;
import androidx.glance.GlanceModifier;
import androidx.glance.ImageKt;
import androidx.glance.TintColorFilterParams;
import androidx.glance.color.DynamicThemeColorProviders;
import androidx.glance.layout.SizeModifiersKt;
import androidx.glance.unit.ResourceColorProvider;

import com.calnoro.personalbridge.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Draws the widget's 18dp refresh icon, tinted with the theme's onSurfaceVariant colour.
public final class ComposableSingletons$BridgeWidgetKt$lambda_1$1 implements Function2 {
    /**
     * The body captures no state, so this single object serves every composition.
     */
    public static final ComposableSingletons$BridgeWidgetKt$lambda_1$1 INSTANCE =
            new ComposableSingletons$BridgeWidgetKt$lambda_1$1();

    ComposableSingletons$BridgeWidgetKt$lambda_1$1() {}

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        ComposerImpl composer = (ComposerImpl) composerArg;
        // The low two bits of changed equal 2 when no inputs changed; only then, and only if the
        // composer is skipping, is drawing skipped. For example, changed=2 while skipping goes to
        // skipToGroupEnd, and changed=0 draws.
        if ((((Number) changed).intValue() & 3) != 2 || !composer.getSkipping()) {
            AndroidResourceImageProvider androidResourceImageProvider =
                    new AndroidResourceImageProvider(R.drawable.ic_surface_refresh);
            // The width is applied first and the height second, giving an 18 by 18 box.
            GlanceModifier modifier =
                    SizeModifiersKt.height_3ABfNKs(
                            SizeModifiersKt.width_3ABfNKs(18), 18);
            // The colour comes from the LocalColors composition local, so the tint follows the
            // current theme.
            ResourceColorProvider resourceColorProvider = ((DynamicThemeColorProviders)
                            composer.consume(CompositionLocalsKt.LocalColors))
                    .onSurfaceVariant;
            ImageKt.Image_GCr5PR4(
                androidResourceImageProvider,
                modifier,
                0,
                new ColorFilter(new TintColorFilterParams(resourceColorProvider)),
                composer,
                32816);
        } else {
            composer.skipToGroupEnd();
        }
        // The drawing is a side effect; Function2 still has to return a value, so it returns Unit.
        return Unit.INSTANCE;
    }
}
