/*
 * Keeps one shared ComposableLambda for each composable body used by the tool and scan screens, so
 * every composition gets the same instance instead of a new lambda. Each field is built by
 * composableLambdaInstance from an integer key, tracked set to false, and a body. Most bodies are
 * top-level values defined outside this object, and two are written inline. The fields are set in
 * declaration order when the object is first accessed, and nothing reassigns them afterwards.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DownloadDone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import com.calnoro.personalbridge.R

/**
 * A Kotlin object, so there is one instance on the JVM, created on first access. The backticked
 * name containing a dollar sign is used as it stands, and Kotlin callers must quote it with
 * backticks too.
 */
object `ComposableSingletons$ToolScreensKt` {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(772886084, false, scanScreenLambda3_15)

    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(-866453531, false, scanScreenLambda1_24)

    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(1982937798, false, toolScreensLambda3_0)

    @JvmField
    val lambda_4: ComposableLambda = composableLambdaInstance(-971803065, false, toolScreensLambda3_7)

    @JvmField
    val lambda_5: ComposableLambda = composableLambdaInstance(15959476, false, toolScreensLambda3_14)

    @JvmField
    val lambda_6: ComposableLambda = composableLambdaInstance(-1838279331, false, toolScreensLambda3_15)

    /**
     * The first argument is the key the runtime uses for this lambda's group. No two fields in
     * this object share a key, so keep new keys distinct.
     */
    @JvmField
    val lambda_7: ComposableLambda = composableLambdaInstance(-19633708, false, @Composable {
        // Draws the filled DownloadDone icon, tinted with Success. The content description is
        // null, so accessibility services treat the icon as decorative and announce nothing.
        Icon(Icons.Filled.DownloadDone, null, tint = Success)
    })

    @JvmField
    val lambda_8: ComposableLambda = composableLambdaInstance(-1883805622, false, toolScreensLambda3_16)

    @JvmField
    val lambda_9: ComposableLambda = composableLambdaInstance(-44833763, false, toolScreensLambda3_17)

    @JvmField
    val lambda_10: ComposableLambda = composableLambdaInstance(1011101822, false, scanScreenLambda3_16)

    @JvmField
    val lambda_11: ComposableLambda = composableLambdaInstance(1850675354, false, scanScreenLambda3_17)

    @JvmField
    val lambda_12: ComposableLambda = composableLambdaInstance(737370667, false, scanScreenLambda3_18)

    /**
     * Fields draw on both body families. lambda_10 through lambda_27 wrap mostly scanScreenLambda
     * values, and lambda_28 switches to toolScreensLambda3_1. Check each body's name rather than
     * assuming a range of fields belongs to one screen.
     */
    @JvmField
    val lambda_13: ComposableLambda = composableLambdaInstance(-1641809625, false, scanScreenLambda1_20)

    @JvmField
    val lambda_14: ComposableLambda = composableLambdaInstance(-1640272331, false, scanScreenLambda3_19)

    @JvmField
    val lambda_15: ComposableLambda = composableLambdaInstance(188061885, false, scanScreenLambda1_21)

    @JvmField
    val lambda_16: ComposableLambda = composableLambdaInstance(-1897780930, false, scanScreenLambda1_22)

    @JvmField
    val lambda_17: ComposableLambda = composableLambdaInstance(1665890231, false, scanScreenLambda1_23)

    @JvmField
    val lambda_18: ComposableLambda = composableLambdaInstance(-1492452726, false, scanScreenLambda3_20)

    @JvmField
    val lambda_19: ComposableLambda = composableLambdaInstance(368768513, false, scanScreenLambda3_21)

    @JvmField
    val lambda_20: ComposableLambda = composableLambdaInstance(2065132431, false, scanScreenLambda3_22)

    @JvmField
    val lambda_21: ComposableLambda = composableLambdaInstance(-1631696308, false, scanScreenLambda3_23)

    @JvmField
    val lambda_22: ComposableLambda = composableLambdaInstance(-1212225675, false, scanScreenLambda3_24)

    @JvmField
    val lambda_23: ComposableLambda = composableLambdaInstance(-1466698212, false, scanScreenLambda3_25)

    @JvmField
    val lambda_24: ComposableLambda = composableLambdaInstance(1806724547, false, scanScreenLambda3_26)

    @JvmField
    val lambda_25: ComposableLambda = composableLambdaInstance(1548901381, false, scanScreenLambda3_27)

    @JvmField
    val lambda_26: ComposableLambda = composableLambdaInstance(-1256720886, false, scanScreenLambda3_28)

    @JvmField
    val lambda_27: ComposableLambda = composableLambdaInstance(763885044, false, scanScreenLambda3_29)

    @JvmField
    val lambda_28: ComposableLambda = composableLambdaInstance(1031857058, false, toolScreensLambda3_1)

    @JvmField
    val lambda_29: ComposableLambda = composableLambdaInstance(-1023014607, false, scanScreenLambda1_25)

    @JvmField
    val lambda_30: ComposableLambda = composableLambdaInstance(-939488951, false, scanScreenLambda1_26)

    @JvmField
    val lambda_31: ComposableLambda = composableLambdaInstance(1349987466, false, scanScreenLambda1_27)

    @JvmField
    val lambda_32: ComposableLambda = composableLambdaInstance(-993306180, false, toolScreensLambda3_2)

    @JvmField
    val lambda_33: ComposableLambda = composableLambdaInstance(-2136047371, false, toolScreensLambda3_3)

    @JvmField
    val lambda_34: ComposableLambda = composableLambdaInstance(-1192306658, false, toolScreensLambda3_4)

    @JvmField
    val lambda_35: ComposableLambda = composableLambdaInstance(1244043861, false, scanScreenLambda1_28)

    @JvmField
    val lambda_36: ComposableLambda = composableLambdaInstance(-857627038, false, toolScreensLambda3_5)

    @JvmField
    val lambda_37: ComposableLambda = composableLambdaInstance(373778547, false, toolScreensLambda3_6)

    @JvmField
    val lambda_38: ComposableLambda = composableLambdaInstance(-1478539875, false, scanScreenLambda1_29)

    @JvmField
    val lambda_39: ComposableLambda = composableLambdaInstance(-256279738, false, @Composable {
        // The label is read from the snippets_field_text resource during composition, so it
        // follows the current configuration's locale rather than a fixed string.
        Text(stringResource(R.string.snippets_field_text))
    })

    @JvmField
    val lambda_40: ComposableLambda = composableLambdaInstance(-1858163028, false, toolScreensLambda3_8)

    @JvmField
    val lambda_41: ComposableLambda = composableLambdaInstance(506302442, false, toolScreensLambda3_9)

    @JvmField
    val lambda_42: ComposableLambda = composableLambdaInstance(-1261906456, false, toolScreensLambda3_10)

    @JvmField
    val lambda_43: ComposableLambda = composableLambdaInstance(-807439371, false, toolScreensLambda3_11)

    @JvmField
    val lambda_44: ComposableLambda = composableLambdaInstance(-1180082978, false, toolScreensLambda3_12)

    /**
     * Field numbers do not line up with body names: lambda_45 wraps toolScreensLambda3_13 and
     * lambda_1 wraps scanScreenLambda3_15. Match fields by the body they pass, not by their index.
     */
    @JvmField
    val lambda_45: ComposableLambda = composableLambdaInstance(-359327490, false, toolScreensLambda3_13)
}
