/*
 * Composable lambda with two layouts, chosen by which constructor built it. The (String, Boolean)
 * constructor sets classId 0: a row holding the title, an 8 dp gap and an 8 dp round dot colored
 * by ok. The (Boolean, String?) constructor sets classId 1: a 40 dp tonal icon showing a folder
 * when ok is true, otherwise an icon for the kind derived from title. Both paths skip when the
 * masked changed flags equal 2 and the composer is skipping.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

class TitleDotOrKindIcon : Function2<Composer, Int, Unit> {
    val classId: Int
    /**
     * This field is nullable because classId 1 allows a missing title. classId 0 always receives a
     * non-null title from its constructor, so title!! cannot fail there.
     */
    val title: String?
    val ok: Boolean

    constructor(title: String, ok: Boolean) {
        classId = 0
        this.title = title
        this.ok = ok
    }

    constructor(ok: Boolean, title: String?) {
        classId = 1
        this.ok = ok
        this.title = title
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            // Title row with a status dot
            0 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val vertical = Alignment.CenterVertically
                    val companion = Modifier
                    // The row is built inline. After the measure policy (start arrangement,
                    // vertical centering) is made, the node is created or reused and receives its
                    // policy, composition locals, key hash and modifier before its children are
                    // emitted.
                    val policy = rowMeasurePolicy(Arrangement.Start, vertical, composer, 48)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materializeModifier(companion)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    // A new layout node is made from the factory only while inserting; on
                    // recomposition the existing node is reused. The Text, Spacer and Box emitted
                    // before endNode become this row's children.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(policy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is remembered and applied again only for a new node or when it
                    // differs from the last value, so unchanged recompositions skip that update.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
                    // The weight is the literal 1, so this check passes and the clamp keeps it at
                    // 1. With fill off, the text takes at most the width left after the spacer and
                    // dot.
                    require(1.0f > 0.0) { "invalid weight 1.0; must be greater than zero" }
                    val element = LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), false)
                    Text(title!!, element, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                            0, null, null, composer, 0, 0, 131068)
                    val size = 8.dp
                    Spacer(companion.width(size), composer, 0)
                    Box(companion.size(size).clip(CircleShape).background(if (ok) Success else Warn,
                            RectangleShape), composer, 0)
                    composer.endNode()
                }
            }
            // Folder or file-kind icon
            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon: ImageVector = if (ok) {
                        Icons.Filled.Folder
                    } else {
                        // title!! throws if the lambda was built with ok false and a null title.
                        // With ok true, the title is never read.
                        kindIcon(TransferFormat.kind(title!!))
                    }
                    val size = 40.dp
                    val containerColor: Color
                    if (ok) {
                        // Each color choice reads LocalColorScheme inside its own replace group,
                        // with different keys for the ok and not-ok branches. Primary container
                        // colors go with the folder icon, and secondary container colors go with
                        // the kind icon.
                        composer.startReplaceGroup(-1736175414)
                        containerColor = composer.consume(LocalColorScheme).primaryContainer
                    } else {
                        composer.startReplaceGroup(-1736173876)
                        containerColor = composer.consume(LocalColorScheme).secondaryContainer
                    }
                    composer.endReplaceGroup()
                    val contentColor: Color
                    if (ok) {
                        composer.startReplaceGroup(-1736170868)
                        contentColor = composer.consume(LocalColorScheme).onPrimaryContainer
                    } else {
                        composer.startReplaceGroup(-1736169266)
                        contentColor = composer.consume(LocalColorScheme).onSecondaryContainer
                    }
                    composer.endReplaceGroup()
                    TonalIcon(icon, null, size, containerColor, contentColor, composer, 384, 2)
                }
            }
        }
    }
}
