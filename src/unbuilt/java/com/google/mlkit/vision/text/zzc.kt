/*
 * Bundles a module-install failure logger, component factories, a mapping from zzvb or
 * Text.TextBlock values, an identity function, a rectangle shape and a Compose typeface provider
 * in one class. classId picks the behavior of toString (6 names it "RectangleShape"), create (16
 * builds an ExecutorSelector) and zza (0 maps zzvb to Text.Symbol). createNamed first tries a
 * weight-suffixed family name and falls back to the plain name, both through
 * createAndroidTypefaceUsingTypefaceStyle.
 */
package com.google.mlkit.vision.text

import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.util.Log
import androidx.arch.core.util.Function
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.`Camera2CameraInfoImpl$$ExternalSyntheticLambda2`
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.core.impl.utils.executor.HandlerScheduledExecutorService
import androidx.camera.core.impl.utils.executor.SequentialExecutor
import androidx.compose.runtime.Stack
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.PlatformTypefaces
import androidx.compose.ui.text.font.getAndroidTypefaceStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.google.android.gms.internal.mlkit_vision_barcode.zzfo
import com.google.android.gms.internal.mlkit_vision_common.zzkm
import com.google.android.gms.internal.mlkit_vision_text_common.zzu
import com.google.android.gms.internal.mlkit_vision_text_common.zzvb
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.RestrictedComponentContainer
import com.google.mlkit.common.sdkinternal.ExecutorSelector
import com.google.mlkit.common.sdkinternal.MlKitThreadPool
import com.google.mlkit.vision.text.internal.zzo
import com.google.mlkit.vision.text.internal.zzp

// classId selects which of the merged implementations a shared method runs.
open class zzc(

    val classId : Int

) : OnFailureListener, ComponentFactory<Any>, zzu,
    Function<Any?, Any?>, Shape, PlatformTypefaces {

    /**
     * This constructor fixes classId 2; the hardware level, the zzb built from the stack and the
     * isFlashAvailable result are all computed and then discarded.
     */
    constructor(
        cameraControl: Camera2CameraControlImpl,
        characteristics: CameraCharacteristicsCompat,
        stack: Stack,
        sequentialExecutor: SequentialExecutor,
        handlerScheduledExecutor: HandlerScheduledExecutorService
    ) : this(2) {
       val hardwareLevel: Int? =
           characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)

        hardwareLevel?.toInt()

        zzb(
            stack
        )

        zzfo.isFlashAvailable(
            `Camera2CameraInfoImpl$$ExternalSyntheticLambda2`(0, characteristics))
   }

    /**
     * Only classId 6 reports a custom name; every other instance uses the default Object string.
     */
    override fun toString(): String =
        when(classId) {

            6 -> "RectangleShape"

            else -> {
                super.toString()
            }

        }

    override fun onFailure(e: Exception) {
        Log.e("OptionalModuleUtils","Failed to request modules install request", e)
    }

    override fun createNamed(family: GenericFontFamily,
                             weight: FontWeight, fontStyle: FontStyle): Typeface {

        var familyName = family.name

        // FontWeight lies in 1..1000, so weight/100 runs 0..10 and every bucket is covered: 300
        // gives "-light", 500 "-medium", 900 "-black", while 400 and 600–799 add no suffix.
        when(weight.weight/100) {
            in  0 .. 1 ->
                familyName +="-thin"
            in 2 .. 3 ->
                familyName +="-light"
            4 ->
                familyName +=""
            5 ->
                familyName +="-medium"
            in 6..7 ->
                familyName +=""
            in 8 .. 10 ->
                familyName +="-black"
        }

        // The suffixed family is kept only if it differs from both the plain default of that style
        // and the empty-name result, that is, only when the suffixed name resolved to a distinct
        // typeface.
        if(familyName.isNotEmpty()) {
            val typeface =
                createAndroidTypefaceUsingTypefaceStyle(familyName, weight, fontStyle)
            if(typeface != Typeface.create(
                    Typeface.DEFAULT,
                    getAndroidTypefaceStyle(weight, fontStyle)) &&
                typeface != createAndroidTypefaceUsingTypefaceStyle("", weight, fontStyle))
                return typeface
        }

        // Falls back to the unsuffixed family name, which createAndroidTypefaceUsingTypefaceStyle
        // also resolves.
        return createAndroidTypefaceUsingTypefaceStyle(family.name, weight, fontStyle)
    }

    override fun createDefault(weight: FontWeight, fontStyle: FontStyle): Typeface {
        return createAndroidTypefaceUsingTypefaceStyle("", weight, fontStyle)
    }


    companion object {
        @JvmStatic
        fun createAndroidTypefaceUsingTypefaceStyle(familyName: String?,
                                                    weight: FontWeight, fontStyle: FontStyle):Typeface {

            if (fontStyle == FontStyle.Normal &&
                weight == FontWeight.Normal && (familyName == null || familyName.isEmpty())
            ) {
                return Typeface.DEFAULT
            }

            // Weight and italic are collapsed into one Android Typeface style value, so exact
            // numeric weights are not kept on this path.
            val typefaceStyle = getAndroidTypefaceStyle(weight, fontStyle)

            if (familyName != null && familyName.isNotEmpty()) {
               return Typeface.create(familyName, typefaceStyle)
            } else {
               return Typeface.defaultFromStyle(typefaceStyle)
            }
        }
    }



   /**
    * The outline always covers the whole size from the origin; layout direction and density do not
    * change it.
    */
   override fun createOutline(size: Size,
                               layoutDirection: LayoutDirection,
                              density: Density): Outline {
     return Outline.Rectangle(Rect(Offset.Zero, size))

    }
    /**
     * Always reports false, whatever text is passed.
     */
    fun isPrecomputedText(text: CharSequence) : Boolean {
        return false
    }

    /**
     * Returns its input unchanged.
     */
    override fun apply(input: Any?): Any? {
        return input
    }

    override fun create(container: RestrictedComponentContainer): Any? {
        when(classId) {
            // Case 16 hands ExecutorSelector a provider of MlKitThreadPool rather than a pool
            // instance; any other classId builds zzo from zzp and ExecutorSelector.
            16 ->
                return ExecutorSelector(
                    container.getProvider(
                        MlKitThreadPool::class.java
                    )
                )
            else ->
                return zzo(
                    container.get(zzp::class.java),
                    container.get(ExecutorSelector::class.java)
                )
        }
    }

    override fun zza(value: Any?): Any? {
        when(classId) {
            0 -> {
                val zzvbObj  = value as zzvb
                // A null zzg list is replaced by an empty list before it is passed with zzb(0),
                // whose zza turns a zzvj into a Text.Symbol.
                val zzArrayList = zzvbObj.zzg
                return Text.Symbol(zzvbObj.zza,
                    zzvbObj.zzb, zzvbObj.zzc, zzvbObj.zzd, zzkm.zza(zzArrayList ?: ArrayList<Any>(), zzb(0)))
            }
            else -> {
                // Any classId other than 0 expects a Text.TextBlock; a null zza field becomes "".
                val  textBlockObj = (value as Text.TextBlock).zza as String?
                return if(textBlockObj == null) "" else textBlockObj
            }
        }
    }



}
