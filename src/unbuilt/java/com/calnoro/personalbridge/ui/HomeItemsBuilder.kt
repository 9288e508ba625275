/*
 * Fills the home screen's lazy column with items in a fixed order: device switcher, hero, offline
 * banner, Send tiles, send queue, transfers, Advanced tiles, Tools tiles and footer. The switcher,
 * queue and transfer items are added only when their condition holds; the rest are added on every
 * pass. Each single item gets its own string key, so the lazy list can keep each item's state as
 * the optional items come and go. The three tile sections share SectionItem, told apart by
 * classId, and all use the same columns value.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.datastore.core.`SimpleActor$1`
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.surfaces.`BridgeWidgetKt$WidgetBody$1$invoke$lambda$5$lambda$4$$inlined$items$1`
import uniffi.pdb_ffi.Device

// Builds the items of the home screen's lazy column.
class HomeItemsBuilder(
    @JvmField val columns: Int,
    @JvmField val heroState: MutableState<*>,
    @JvmField val heroSecondaryState: MutableState<*>,
    @JvmField val queue: MutableState<*>,
    @JvmField val queueState: MutableState<*>,
    @JvmField val repository: BridgeRepository,
    @JvmField val footerText: String,
    @JvmField val devices: List<*>,
    @JvmField val transfers: List<*>,
    @JvmField val sendTiles: List<*>,
    @JvmField val advancedTiles: List<*>,
    @JvmField val toolTiles: List<*>,
    @JvmField val onFooterAction: Function0<*>,
    @JvmField val onSelectDevice: Function1<*, *>,
    @JvmField val onDeviceAction: Function2<*, *, *>,
    @JvmField val device: Device,
    @JvmField val showSwitcher: Boolean,
    @JvmField val offline: Boolean,
) : (LazyListIntervalContent) -> Unit {
    override fun invoke(content: LazyListIntervalContent) {
        // Device switcher, only when there is more than one device to pick from
        if (showSwitcher && devices.size > 1) {
            val switcher = `ToolScreensKt$InfoCard$1`(devices, device, onSelectDevice, 3)
            content.item("switcher", null, ComposableLambdaImpl(1954294910, switcher, true))
        }
        // The hero item receives the current device, the device action callback and both hero
        // states.
        val hero = `ToolScreensKt$BackupScreen$2$1$1$1`(device, onDeviceAction, heroState, heroSecondaryState, 1)
        content.item("hero", null, ComposableLambdaImpl(276727331, hero, true))

        // The offline banner item is added on every pass along with the offline flag. This builder
        // applies no condition to it.
        val offlineBanner = `ComponentsKt$ActionTile$1`(4, device, onDeviceAction, offline)
        content.item("offline", null, ComposableLambdaImpl(805623386, offlineBanner, true))

        // ---- Send ----
        val sendSection = SectionItem(sendTiles, columns, 0)
        content.item("send", null, ComposableLambdaImpl(-1439086245, sendSection, true))

        // Local send queue, shown only while it holds entries
        if (!(queue.value as List<*>).isEmpty()) {
            val queueCard = `ToolScreensKt$BackupScreen$2$1$1$1`(repository, devices, queue, queueState, 2)
            content.item("queue", null, ComposableLambdaImpl(-1959636491, queueCard, true))
        }

        // ---- Transfers: header plus one row per transfer ----
        if (!transfers.isEmpty()) {
            // The header item goes first under the key transfers-h, and the transfer rows follow
            // it. The whole block is skipped when the transfers list is empty.
            val transfersHeader = `OnboardingScreenKt$StepsPage$2`(1, transfers)
            content.item("transfers-h", null, ComposableLambdaImpl(90621174, transfersHeader, true))
            val keySelector = KeyHeadingAndTransitionLambdas(18)
            val size = transfers.size
            val keyFactory = `SimpleActor$1`(keySelector, 28, transfers)
            val contentTypeFactory = `BridgeWidgetKt$WidgetBody$1$invoke$lambda$5$lambda$4$$inlined$items$1`(7, transfers)
            val itemContent = `HomeScreenKt$HomeContent$1$2$1$invoke$lambda$5$lambda$4$lambda$3$$inlined$items$default$4`(
                transfers, devices, 0,
            )
            // Adds transfers.size rows. Their keys and content types come from factories built
            // over the transfers list, and each row's content also receives the device list.
            content.items(size, keyFactory, contentTypeFactory, ComposableLambdaImpl(-632812321, itemContent, true))
        }

        // ---- Advanced ----
        val advancedSection = SectionItem(advancedTiles, columns, 2)
        // classId 2 selects SectionItem's Advanced branch, which adds a hint line under the grid.
        // The item's key is control.
        content.item("control", null, ComposableLambdaImpl(611171420, advancedSection, true))

        // ---- Tools ----
        val toolsSection = SectionItem(toolTiles, columns, 1)
        content.item("tools", null, ComposableLambdaImpl(-1633538211, toolsSection, true))

        // The footer item takes footerText and onFooterAction and is always the last item added.
        val footer = `ToolScreensKt$ErrorCard$1`(footerText, onFooterAction, 1)
        content.item("footer", null, ComposableLambdaImpl(416719454, footer, true))
    }
}
