/*
 * Adapts one class to several unrelated callback and factory interfaces, each method answering for
 * its own interface: camcorder profile lookups, Compose typeface creation, a wall-clock time
 * source, profile-installer result logging, dynamite module version selection, a
 * zzvj-to-Text.Symbol mapping and component construction. The only state is classId, which is read
 * only by create to pick which object to build. The typeface methods share
 * createAndroidTypefaceApi28, so a default request and a named request go through the same weight
 * and italic handling.
 */
package com.google.mlkit.vision.text

import android.content.Context
import android.graphics.Typeface
import android.media.CamcorderProfile
import android.util.Log
import androidx.camera.camera2.internal.CamcorderProfileHelper
import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk
import androidx.compose.runtime.Stack
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.PlatformTypefaces
import androidx.profileinstaller.ProfileInstaller
import com.google.android.datatransport.runtime.time.Clock
import com.google.android.gms.common.api.Api
import com.google.android.gms.dynamite.DynamiteModule
import com.google.android.gms.internal.mlkit_vision_text_common.zzu
import com.google.android.gms.internal.mlkit_vision_text_common.zzvj
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.RestrictedComponentContainer
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.common.sdkinternal.ExecutorSelector
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.barcode.internal.zzg
import com.google.mlkit.vision.barcode.internal.zzi
import com.google.mlkit.vision.text.internal.zzp
import java.io.Serializable

// classId selects which of the merged implementations a shared method runs.
class zzb(
    val classId : Int
) : CamcorderProfileHelper, PlatformTypefaces, ProfileInstaller.DiagnosticsCallback, Clock,
    DynamiteModule.VersionPolicy, ComponentFactory<Any>, zzu {

    /**
     * The Api argument is ignored; classId 10 matches none of create's cases, so create on this
     * instance builds zzp.
     */
    constructor(api: Api<*>) : this(10) {
    }

    /**
     * The result of contains is discarded, so the stack is only queried and this instance differs
     * from others only by classId 3.
     */
    constructor(stack: Stack) : this(3) {
        stack.contains(UseTorchAsFlashQuirk::class.java)
    }

    override fun hasProfile(cameraId: Int, quality: Int): Boolean {
        return CamcorderProfile.hasProfile(cameraId, quality)
    }

    override fun get(cameraId: Int, quality: Int): CamcorderProfile? {
        return CamcorderProfile.get(cameraId, quality)
    }

    /**
     * With a null family name, weight Normal and style Normal return Typeface.DEFAULT; any other
     * weight or style is applied to the default typeface.
     */
    override fun createDefault(weight: FontWeight, fontStyle: FontStyle): Typeface {
        return createAndroidTypefaceApi28(null, weight, fontStyle)
    }

    override fun createNamed(
        family: GenericFontFamily, weight: FontWeight, fontStyle: FontStyle): Typeface {
        return createAndroidTypefaceApi28(family.name, weight, fontStyle)
    }


    override fun getTime(): Long {
        return System.currentTimeMillis()
    }

    override fun onResultReceived(resultCode: Int, extraData: Serializable?) {
        // Codes with no branch below, such as 9, leave result empty and reach the debug log as an
        // empty message.
        var result : String = ""
        when(resultCode) {
            RESULT_INSTALL_SUCCESS -> result = "RESULT_INSTALL_SUCCESS"
            RESULT_ALREADY_INSTALLED -> result = "RESULT_ALREADY_INSTALLED"
            RESULT_UNSUPPORTED_ART_VERSION -> result = "RESULT_UNSUPPORTED_ART_VERSION"
            RESULT_NOT_WRITABLE -> result = "RESULT_NOT_WRITABLE"
            RESULT_DESIRED_FORMAT_UNSUPPORTED -> result = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            RESULT_BASELINE_PROFILE_NOT_FOUND -> result = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            RESULT_IO_EXCEPTION -> result = "RESULT_IO_EXCEPTION"
            RESULT_PARSE_EXCEPTION -> result = "RESULT_PARSE_EXCEPTION"
            RESULT_INSTALL_SKIP_FILE_SUCCESS -> result = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            RESULT_DELETE_SKIP_FILE_SUCCESS -> result = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }

        // Codes 6, 7 and 8 are logged as errors with extraData attached as the throwable, so for
        // those codes extraData must be a Throwable or null for the cast to pass.
        if (resultCode == RESULT_BASELINE_PROFILE_NOT_FOUND
            || resultCode == RESULT_IO_EXCEPTION || resultCode == RESULT_PARSE_EXCEPTION) {
            Log.e("ProfileInstaller", result, extraData as Throwable?)
        } else {
            Log.d("ProfileInstaller", result)
        }
    }

    override fun selectModule(
        context: Context,
        moduleId: String?,
        versions: DynamiteModule.VersionPolicy.IVersions
    ): DynamiteModule.VersionPolicy.SelectionResult {
        val result: DynamiteModule.VersionPolicy.SelectionResult =
            DynamiteModule.VersionPolicy.SelectionResult()
        // The local version is checked first; any nonzero local version wins with selection -1 and
        // the remote version is never queried.
        result.localVersion = versions.zza(context, moduleId)

        if (result.localVersion != 0) {
            result.selection = -1
            return result
        }

        // The remote version is asked for only when there is no local one; if it is also 0,
        // selection is left as SelectionResult set it.
        result.remoteVersion = versions.zzb(context, moduleId, true);
        if (result.remoteVersion != 0) {
            result.selection = 1
        }
        return result;
    }

    override fun onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Code 9 has no constant, so onResultReceived treats it like any other unknown code.
     */
    companion object {
        private val RESULT_INSTALL_SUCCESS = 1
        private val RESULT_ALREADY_INSTALLED = 2
        private val RESULT_UNSUPPORTED_ART_VERSION = 3
        private val RESULT_NOT_WRITABLE = 4
        private val RESULT_DESIRED_FORMAT_UNSUPPORTED = 5
        private val RESULT_BASELINE_PROFILE_NOT_FOUND = 6
        private val RESULT_IO_EXCEPTION = 7
        private val RESULT_PARSE_EXCEPTION = 8
        private val RESULT_INSTALL_SKIP_FILE_SUCCESS = 10
        private val RESULT_DELETE_SKIP_FILE_SUCCESS = 11

        @JvmStatic
        fun createAndroidTypefaceApi28(familyName: String?, weight: FontWeight, fontStyle: FontStyle) : Typeface {
            // An empty family name is treated the same as null, so "" with Normal weight and style
            // also yields Typeface.DEFAULT.
            if (fontStyle == FontStyle.Normal &&
                weight == FontWeight.Normal && (familyName == null || familyName.isEmpty())
            ) {
                return Typeface.DEFAULT
            }

            // An empty but non-null name still goes through Typeface.create("", NORMAL). For
            // example, "serif" at weight 700 italic becomes Typeface.create(serif base, 700,
            // true), which keeps the exact numeric weight rather than a bold flag.
            val base = if (familyName != null) {
                Typeface.create(familyName, Typeface.NORMAL)
            } else {
                Typeface.DEFAULT
            }
            return Typeface.create(base, weight.weight, fontStyle == FontStyle.Italic)
        }
    }

    override fun zza(value: Any?): Any {
        // A value that is not a zzvj throws ClassCastException; fields zza, zzb and zzc are
        // copied, and the last two Symbol arguments are always "" and null.
        val zzvjResult = value as zzvj
        return Text.Symbol(
            zzvjResult.zza,
            zzvjResult.zzb,
            zzvjResult.zzc,
            "",
            null
        )
    }

    override fun create(container: RestrictedComponentContainer): Any? {
        // Case 17 passes a provider of zzb rather than an instance, so that lookup is deferred
        // until the provider is used; case 16 collects every registered
        // RemoteModelManagerRegistration into one manager.
        when(classId) {
            16 ->
            {
                val registrationsParameter =
                    container.setOf(RemoteModelManager.RemoteModelManagerRegistration::class.java)
                return RemoteModelManager(registrationsParameter)
            }

            17 ->
                return RemoteModelManager.RemoteModelManagerRegistration(
                    container.getProvider(zzb::class.java))

            18 ->
                return zzg(
                    container.get(zzi::class.java),
                    container.get(ExecutorSelector::class.java),
                    container.get(MlKitContext::class.java)
                )

            else ->
            {
                return zzp(container.get(MlKitContext::class.java))
            }
        }
    }
}
