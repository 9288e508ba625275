/*
 * Fills a lazy list. Every call adds four items in a fixed order, and a fifth failure card is
 * added only while chunkFailures holds any entries. Each item wraps its content lambda in
 * composableLambdaInstance with its own fixed key. The captured states and launchers are passed to
 * the items that take them.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.ChunkFailure
import com.calnoro.personalbridge.bridge.db.SubmissionSegmentEntity
import com.calnoro.personalbridge.surfaces.BridgeWidgetEmptyState1

import java.time.Instant

class ReliabilityListItems(
    val selectedUri: MutableState<Uri>,
    val pickedUri: MutableState<Uri>,
    val repository: BridgeRepository,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<String, Instant>,
    val documentLauncher: ManagedActivityResultLauncher<String, Uri>,
    val chunkFailures: MutableState<List<ChunkFailure>>,
    val failedSubmissions: MutableState<List<SubmissionSegmentEntity>>,
) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        // The same selectedUri state also goes to the second item, and pickedUri goes to the
        // third, so these items read one shared value.
        scope.item(content = composableLambdaInstance(1178324341, true, MainActivityShareSheet(selectedUri, 3, pickedUri)))

        scope.item(content = composableLambdaInstance(-2035561492, true, ReliabilityScreenLambda5(repository, context, selectedUri, 0)))

        scope.item(content = composableLambdaInstance(1701421741, true, ReliabilityScreenLambda6(context, launcher, pickedUri, documentLauncher, 0)))

        scope.item(content = composableLambdaInstance(1143437678, true, BridgeWidgetEmptyState1(context, 2)))

        // The failure card is only shown while there are failures
        if (!chunkFailures.value.isEmpty()) {
            scope.item(content = composableLambdaInstance(-292378352, true, ToolScreensInfoCard1(repository, failedSubmissions, chunkFailures, 5)))
        }
    }
}
