/*
 * Supplies thirty reusable three-argument functions, each drawing one fixed fragment of UI picked
 * by an integer id. A caller invokes an instance with a scope, a Composer and a change mask.
 * invoke casts the last two and hands them to a composable body, which switches on classId to emit
 * icons, spacers and string-resource text. The only state is that immutable id, fixed by the
 * companion's preallocated instances.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.WifiTethering
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.calnoro.personalbridge.R

/**
 * classId chooses the branch of Content. Ids 0 to 28 have their own branches, and every other
 * value renders the else branch.
 */
class `ComposableSingletons$HomeScreenKt$lambda_2$1`(val classId: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Built once per instance and wrapping Content, so invoke can call it through the (Composer,
     * Int) function type. classId is read only when the body runs.
     */
    private val body: @Composable () -> Unit = { Content() }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // A p2 that is not a Composer fails this cast and throws before anything is drawn.
        val `$composer` = p2 as Composer
        // A null or non-numeric p3 throws here. Any Number is accepted and truncated to Int, so
        // 3.9 becomes 3.
        val `$changed` = (p3 as Number).toInt()

        // Runs the composable body with the caller's composer; the receiver scope is not used.
        @Suppress("UNCHECKED_CAST")
        (body as (Composer, Int) -> Unit)(`$composer`, `$changed`)
        // Returning Unit explicitly satisfies the Any return type that Function3 requires.
        return Unit
    }

    /**
     * Emits the children one after another with no container of its own. Layout is left to
     * whatever composable invoked this function, so the width spacers only separate items when
     * that caller arranges them horizontally.
     */
    @Composable
    private fun Content() {
        // Exactly one branch runs per id. The string lookups happen at composition time, so text
        // follows the current configuration's resources.
        when (classId) {
            // Leading icon, spacer, then label. The icon has no content description, so
            // accessibility services read only the text that follows.
            0 -> {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null
                )
                Spacer(Modifier.width(Space.sm))
                Text(
                    text = stringResource(R.string.add_device)
                )
            }
            1 -> {
                Text(
                    text = stringResource(R.string.findphone_who),
                    fontWeight = FontWeight.Bold
                )
            }
            2 -> {
                Text(
                    text = stringResource(R.string.no_paired_pc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Error colour from the theme marks this as a destructive choice, unlike the plain
            // labels around it.
            3 -> {
                Text(
                    text = stringResource(R.string.remove),
                    color = MaterialTheme.colorScheme.error
                )
            }
            // Ids 4, 6, 9, 14 and 26 all render the identical cancel text, so editing one of them
            // leaves the others unchanged.
            4 -> {
                Text(
                    text = stringResource(R.string.cancel)
                )
            }
            5 -> {
                Text(
                    text = stringResource(R.string.send)
                )
            }
            6 -> {
                Text(
                    text = stringResource(R.string.cancel)
                )
            }
            // Same string as id 23, but in the default text style, while id 23 uses labelMedium.
            7 -> {
                Text(
                    text = stringResource(R.string.about_link)
                )
            }
            8 -> {
                Text(
                    text = stringResource(R.string.save)
                )
            }
            9 -> {
                Text(
                    text = stringResource(R.string.cancel)
                )
            }
            10 -> {
                // Ids 10 and 17 produce the same grant label.
                Text(
                    text = stringResource(R.string.grant)
                )
            }
            11 -> {
                Text(
                    text = stringResource(R.string.open_settings)
                )
            }
            12 -> {
                Text(
                    text = stringResource(R.string.hotspot_start)
                )
            }
            13 -> {
                // Ids 13 and 24 produce the same connect label.
                Text(
                    text = stringResource(R.string.connect)
                )
            }
            14 -> {
                Text(
                    text = stringResource(R.string.cancel)
                )
            }
            15 -> {
                Text(
                    text = stringResource(R.string.copy_details)
                )
            }
            16 -> {
                Text(
                    text = stringResource(R.string.skip)
                )
            }
            17 -> {
                Text(
                    text = stringResource(R.string.grant)
                )
            }
            18 -> {
                Text(
                    text = stringResource(R.string.deny)
                )
            }
            // Differs from id 21: the icon keeps its default size and the text uses titleMedium,
            // while id 21 shrinks the icon to 18 dp and keeps the default text style.
            19 -> {
                Icon(
                    imageVector = Icons.Filled.QrCodeScanner,
                    contentDescription = null
                )
                Spacer(Modifier.width(Space.sm))
                Text(
                    text = stringResource(R.string.onboard_cta),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            20 -> {
                Text(
                    text = stringResource(R.string.next),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The 18 dp icon matches id 22, so these two fragments line up when shown together.
            21 -> {
                Icon(
                    imageVector = Icons.Filled.QrCodeScanner,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(Space.sm))
                Text(
                    text = stringResource(R.string.onboard_cta)
                )
            }
            22 -> {
                Icon(
                    imageVector = Icons.Filled.WifiTethering,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                // The gap is the sum of two spacing values rather than one token, so changing
                // either Space value changes this width.
                Spacer(Modifier.width(Space.xs + Space.xxs))
                Text(
                    text = stringResource(R.string.hotspot_link)
                )
            }
            // labelMedium makes this the smaller variant of the about link shown by id 7.
            23 -> {
                Text(
                    text = stringResource(R.string.about_link),
                    style = MaterialTheme.typography.labelMedium
                )
            }
            24 -> {
                Text(
                    text = stringResource(R.string.connect)
                )
            }
            // Plain label with no icon or styling, like most single-text branches here.
            25 -> {
                Text(
                    text = stringResource(R.string.print_action)
                )
            }
            26 -> {
                Text(
                    text = stringResource(R.string.cancel)
                )
            }
            27 -> {
                Text(
                    text = stringResource(R.string.rel_app_settings)
                )
            }
            // The label is held to one line and cut with an ellipsis, which keeps the trailing 16
            // dp icon in the same row instead of pushed onto a wrapped line.
            28 -> {
                Text(
                    text = stringResource(R.string.rel_more_tips),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Fixed 4 dp here rather than a Space value, so theme spacing changes do not
                // affect this gap.
                Spacer(Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Filled.OpenInNew,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
            else -> {
                // Reached by id 29, the highest id the companion creates, and by any id above 28
                // or below 0.
                Text(
                    text = stringResource(R.string.open)
                )
            }
        }
    }

    /**
     * Holds one instance per id from 0 to 29, thirty in all. Each field name's numeric suffix
     * equals its id, and INSTANCE is id 0 even though it is listed after id 6.
     */
    companion object {
        /**
         * JvmField exposes each instance as a plain static field, so callers read it without a
         * getter.
         */
        @JvmField
        val `INSTANCE$1` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(1)
        @JvmField
        val `INSTANCE$2` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(2)
        @JvmField
        val `INSTANCE$3` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(3)
        @JvmField
        val `INSTANCE$4` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(4)
        @JvmField
        val `INSTANCE$5` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(5)
        @JvmField
        val `INSTANCE$6` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(6)
        /**
         * Id 0 draws the add-device icon and label. It is declared between ids 6 and 7, so order
         * here does not follow id.
         */
        @JvmField
        val INSTANCE = `ComposableSingletons$HomeScreenKt$lambda_2$1`(0)
        @JvmField
        val `INSTANCE$7` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(7)
        @JvmField
        val `INSTANCE$8` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(8)
        @JvmField
        val `INSTANCE$9` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(9)
        @JvmField
        val `INSTANCE$10` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(10)
        @JvmField
        val `INSTANCE$11` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(11)
        @JvmField
        val `INSTANCE$12` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(12)
        @JvmField
        val `INSTANCE$13` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(13)
        @JvmField
        val `INSTANCE$14` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(14)
        @JvmField
        val `INSTANCE$15` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(15)
        @JvmField
        val `INSTANCE$16` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(16)
        @JvmField
        val `INSTANCE$17` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(17)
        @JvmField
        val `INSTANCE$18` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(18)
        @JvmField
        val `INSTANCE$19` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(19)
        @JvmField
        val `INSTANCE$20` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(20)
        @JvmField
        val `INSTANCE$21` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(21)
        @JvmField
        val `INSTANCE$22` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(22)
        @JvmField
        val `INSTANCE$23` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(23)
        @JvmField
        val `INSTANCE$24` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(24)
        @JvmField
        val `INSTANCE$25` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(25)
        @JvmField
        val `INSTANCE$26` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(26)
        @JvmField
        val `INSTANCE$27` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(27)
        /**
         * Id 28 is the last id with its own branch and draws the ellipsized text with the trailing
         * icon.
         */
        @JvmField
        val `INSTANCE$28` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(28)
        /**
         * Id 29 has no branch of its own and falls through to the else case.
         */
        @JvmField
        val `INSTANCE$29` = `ComposableSingletons$HomeScreenKt$lambda_2$1`(29)
    }
}
