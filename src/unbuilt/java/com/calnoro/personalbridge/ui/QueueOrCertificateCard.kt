/*
 * Renders one of two Compose cards, chosen by kind: a list of queued sends, or a summary of one
 * certificate with an action button. Both branches build their layout nodes by hand through the
 * composer. Each node is opened as a reusable node, then gets its measure policy, composition
 * locals, key hash and modifier, then its children, and is closed in reverse order of opening. The
 * queue card reads the list, the online flag, a naming function and the repository. The
 * certificate card reads its CertUi, the expired flag and two MutableStates passed in by the
 * caller.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.ListItemKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import androidx.startup.StartupException
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.QueuedSend
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

/**
 * The four generic fields hold different things for each kind: for kind 0, items is the send list,
 * names is a function from device id and repo is the BridgeRepository; for kind 1, items is the
 * CertUi, names is the busy-id state and repo is the action state. Every cast below depends on
 * this pairing.
 */
class QueueOrCertificateCard private constructor(val kind: Int, val items: Any?, val online: Boolean, val names: Any?, val repo: Any?) : Function3<Any?, Any?, Any?, Any?> {

  // Certificate card: here "online" flags an expired certificate
  constructor(ui: CertUi, expired: Boolean, busyState: MutableState<*>, actionState: MutableState<*>) : this(1, ui, expired, busyState, actionState)

  // Queue card
  constructor(online: Boolean, items: List<*>, names: Function1<*, *>, repo: BridgeRepository) : this(0, items, online, names, repo)

  /**
   * The scope argument is not read. The composer and the change flags drive the whole body, and
   * the method always returns Unit.
   */
  override fun invoke(scope: Any?, rawComposer: Any?, rawChanged: Any?): Any? {
    when (kind) {
      0 -> {
        val composer = rawComposer as ComposerImpl
        val changed = (rawChanged as Number).toInt()
        // Masking the flags with 0x11 and getting 16 while the composer is skipping means nothing
        // changed, so the earlier output is kept. For example, flags 0x10 give 16 and skip, while
        // 0x11 gives 17 and recomposes.
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val modifier = PaddingKt.`padding_VpY3zN4$default`(Modifier, 0.0f, 8f, 1)
          val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start, composer, 0)
          val compoundKeyHash = composer.compoundKeyHash
          val localMap = composer.currentCompositionLocalScope()
          val materialized = ComposedModifierKt.materializeModifier(composer, modifier)
          val constructor = ComposeUiNode.Companion.Constructor
          composer.startReusableNode()
          // A new node is created only the first time it is inserted; on later recompositions the
          // node already in place is reused.
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          Updater.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
          Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
          // The key hash is written only on insertion or when it differs from the remembered one,
          // so an unchanged hash is not applied again on every recomposition.
          if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            composer.updateRememberedValue(compoundKeyHash)
            composer.apply(compoundKeyHash, setCompositeKeyHash)
          }
          Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
          val title = StringResources_androidKt.stringResource(R.string.q_title, composer)
          val weight = FontWeight.Bold
          val horizontalPadding = 16f
          TextKt.Text__4IGK_g(title, PaddingKt.padding_VpY3zN4(Modifier, horizontalPadding, 6f), 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196656, 0, 131036)
          // The offline notice sits in its own replace group, so the slots after it stay aligned
          // whether the notice is shown or not.
          composer.startReplaceGroup(1450134428)
          if (!online) {
            val offline = StringResources_androidKt.stringResource(R.string.q_offline, composer)
            val size = TextUnitKt.getSp(13)
            val color = Warn
            TextKt.Text__4IGK_g(offline, PaddingKt.`padding_VpY3zN4$default`(Modifier, horizontalPadding, 0.0f, 2), color, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3504, 0, 131056)
          }
          composer.end(false)
          composer.startReplaceGroup(1450141950)
          // There is one ListItem per entry, in list order. An empty list leaves only the title
          // and, when offline, the warning line.
          for (send in items as List<QueuedSend>) {
            val ordinal = send.state.ordinal
            val status: String
            // State ordinal 0 gives the waiting text, 1 the sending text and 2 the failed or
            // expired text. Any other ordinal closes its group and then throws.
            if (ordinal != 0) {
              if (ordinal != 1) {
                if (ordinal != 2) {
                  composer.startReplaceGroup(-318510632)
                  composer.end(false)
                  throw StartupException(0)
                }
                composer.startReplaceGroup(-318503489)
                var lastError = send.lastError
                // Only an exact lastError of "expired" picks the expired text. Any other value,
                // including null, goes into the failed text as its format argument.
                if (lastError == "expired") {
                  composer.startReplaceGroup(-318502249)
                  status = StringResources_androidKt.stringResource(R.string.q_expired, composer)
                  composer.end(false)
                } else {
                  composer.startReplaceGroup(-318500947)
                  // A null error becomes an empty string, so the format argument passed to the
                  // resource is never null.
                  if (lastError == null) {
                    lastError = ""
                  }
                  status = StringResources_androidKt.stringResource(R.string.q_failed, arrayOf<Any>(lastError), composer)
                  composer.end(false)
                }
                composer.end(false)
              } else {
                composer.startReplaceGroup(-318509097)
                status = StringResources_androidKt.stringResource(R.string.q_sending, composer)
                composer.end(false)
              }
            } else {
              composer.startReplaceGroup(-318506614)
              // The waiting text is formatted with whatever the names function returns for the
              // entry's deviceId.
              status = StringResources_androidKt.stringResource(R.string.q_waiting, arrayOf((names as Function1<Any?, Any?>).invoke(send.deviceId)), composer)
              composer.end(false)
            }
            // A transparent container colour lets the card behind show through each row.
            val colors = ListItemDefaults.colors_J08w3_E(Color.Transparent, composer, 510)
            // The slots follow the material3 ListItem order: headline, modifier, overline,
            // supporting, leading, trailing. So status goes in the supporting slot, and the two
            // QueueItemContent lambdas differ only in their second argument.
            ListItemKt.ListItem_HXNGIdc(
              ThreadMap_jvmKt.rememberComposableLambda(-1535453724, QueueItemContent(send, 0), composer),
              null,
              null,
              ThreadMap_jvmKt.rememberComposableLambda(604140033, LinkRowContent(status, 8), composer),
              ThreadMap_jvmKt.rememberComposableLambda(1317337952, QueueItemContent(send, 1), composer),
              ThreadMap_jvmKt.rememberComposableLambda(2030535871, BridgeThemeContent(send, 3, repo as BridgeRepository), composer),
              colors, 0.0f, 0.0f, composer, 224262, 390)
          }
          composer.end(false)
          // This closes the column node opened above; the end(false) just before it closes the
          // group around the loop.
          composer.end(true)
        }
        return Unit
      }
      else -> {
        val composer = rawComposer as ComposerImpl
        val changed = (rawChanged as Number).toInt()
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val modifier = PaddingKt.padding_3ABfNKs(Modifier, 16f)
          val top = Arrangement.Top
          val start = Alignment.Companion.Start
          val policy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
          val compoundKeyHash = composer.compoundKeyHash
          val localMap = composer.currentCompositionLocalScope()
          val materialized = ComposedModifierKt.materializeModifier(composer, modifier)
          val constructor = ComposeUiNode.Companion.Constructor
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
          Updater.set_impl(composer, policy, setMeasurePolicy)
          val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
          Updater.set_impl(composer, localMap, setLocals)
          val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
          if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            composer.updateRememberedValue(compoundKeyHash)
            composer.apply(compoundKeyHash, setCompositeKeyHash)
          }
          val setModifier = ComposeUiNode.Companion.SetModifier
          Updater.set_impl(composer, materialized, setModifier)
          // A row inside the padded column holds the icon and a text column, vertically centred.
          val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Companion.CenterVertically, composer, 48)
          val rowKeyHash = composer.compoundKeyHash
          val rowLocalMap = composer.currentCompositionLocalScope()
          val rowModifier = ComposedModifierKt.materializeModifier(composer, Modifier)
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
          Updater.set_impl(composer, rowLocalMap, setLocals)
          if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
            composer.updateRememberedValue(rowKeyHash)
            composer.apply(rowKeyHash, setCompositeKeyHash)
          }
          Updater.set_impl(composer, rowModifier, setModifier)
          val icon = Icons.Filled.WorkspacePremium
          val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
          // The icon is tinted with the primary colour read from the current colour scheme.
          IconKt.Icon_ww6aTOc(icon, null, null, (composer.consume(colorSchemeLocal) as ColorScheme).primary, composer, 48, 4)
          val gap = 10f
          OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier, gap))
          // Weight 1 with fill lets the text column take all the row width left after the icon and
          // the 10 dp spacer.
          val textModifier = RowScopeInstance.weight(Modifier, 1f, true)
          val textPolicy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
          val textKeyHash = composer.compoundKeyHash
          val textLocalMap = composer.currentCompositionLocalScope()
          val textMaterialized = ComposedModifierKt.materializeModifier(composer, textModifier)
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          Updater.set_impl(composer, textPolicy, setMeasurePolicy)
          Updater.set_impl(composer, textLocalMap, setLocals)
          if (composer.inserting || composer.rememberedValue() != textKeyHash) {
            composer.updateRememberedValue(textKeyHash)
            composer.apply(textKeyHash, setCompositeKeyHash)
          }
          Updater.set_impl(composer, textMaterialized, setModifier)
          val ui = items as CertUi
          val subject = ui.subject
          // A blank subject, such as "  ", falls back to the folder name as the title.
          val title = if (subject.isBlank()) ui.folder else subject
          val weight = FontWeight.SemiBold
          TextKt.Text__4IGK_g(title, null, 0L, TextUnitKt.getSp(16), null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131030)
          val caSize = TextUnitKt.getSp(13)
          val onSurfaceVariant = (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant
          TextKt.Text__4IGK_g(ui.ca, null, onSurfaceVariant, caSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
          // These two ends close the text column and then the row, in the reverse order of how
          // they were opened.
          composer.end(true)
          composer.end(true)
          OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier, 8f))
          val notAfter = ui.notAfter
          val expiry: String
          // With no notAfter the expiry is shown as unknown. Otherwise the online field, which
          // means expired here, picks the expired or valid-until text, each formatted by
          // formatDate.
          if (notAfter == null) {
            composer.startReplaceGroup(1804529843)
            expiry = StringResources_androidKt.stringResource(R.string.certs_expiry_unknown, composer)
            composer.end(false)
          } else if (online) {
            composer.startReplaceGroup(1804532708)
            expiry = StringResources_androidKt.stringResource(R.string.certs_expired, arrayOf<Any>(formatDate(notAfter.toLong())), composer)
            composer.end(false)
          } else {
            composer.startReplaceGroup(1804536008)
            expiry = StringResources_androidKt.stringResource(R.string.certs_valid_until, arrayOf<Any>(formatDate(notAfter.toLong())), composer)
            composer.end(false)
          }
          val expirySize = TextUnitKt.getSp(13)
          // Each branch opens its own replace group, and the single end after the if closes
          // whichever one was opened.
          val expiryColor = if (online) {
            composer.startReplaceGroup(1804542955)
            (composer.consume(colorSchemeLocal) as ColorScheme).error
          } else {
            composer.startReplaceGroup(1804544150)
            (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant
          }
          composer.end(false)
          TextKt.Text__4IGK_g(expiry, null, expiryColor, expirySize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
          OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier, gap))
          val busyState = names as MutableState<*>
          // When the busy state holds this certificate's id, a progress bar replaces the button.
          // For example, busy "a" and certificate "a" show the bar, while busy "b" shows the
          // button.
          if ((busyState.value as String?) == ui.id) {
            composer.startReplaceGroup(1804548790)
            ProgressIndicatorKt.LinearProgressIndicator_rIrjwxo(SizeKt.fillMaxWidth(Modifier, 1.0f), 0L, 0L, 0, 0.0f, composer, 6)
            composer.end(false)
          } else {
            composer.startReplaceGroup(1804551495)
            composer.startReplaceGroup(1804552149)
            // The click action is rebuilt only when ui changes or nothing has been remembered yet,
            // so the button gets the same action object across recompositions.
            val uiChanged = composer.changed(ui)
            var action = composer.rememberedValue()
            if (uiChanged || action === Composer.Companion.Empty) {
              action = SyncScreenAction(ui, 2, repo as MutableState<*>)
              composer.updateRememberedValue(action)
            }
            val onClick = action as () -> Unit
            composer.end(false)
            // The button is enabled only when no certificate is busy, that is when the state value
            // is null. A different busy id therefore shows it disabled.
            ButtonKt.FilledTonalButton(onClick, null, (busyState.value as String?) == null, null, null, null, null, null, null, ToolScreensSingletons.certButtonContent, composer, 805306368, 506)
            composer.end(false)
          }
          // This closes the outer padded column.
          composer.end(true)
        }
        return Unit
      }
    }
  }
}
