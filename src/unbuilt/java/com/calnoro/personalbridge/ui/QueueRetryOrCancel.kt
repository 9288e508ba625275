/*
 * Runs one of two queue actions for a single queued send, chosen by classId. Branch 0 applies a
 * queue mutation keyed by the entry id, then calls kickQueue. The other branch first cancels this
 * entry's running job, then removes the entry and deletes its staged data.
 */
package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.bridge.QueueKeyedStep
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.`HandlerContext$$ExternalSyntheticLambda1`

class QueueRetryOrCancel(val repository: BridgeRepository, val send: QueuedSend, val classId: Int) : Function0<Any?> {
  override fun invoke(): Any? {
    when (classId) {
      0 -> {
        val id = this.send.id
        val repository = this.repository
        val queue = repository.queue
        // The mutation is built from the entry id and the queue itself. kickQueue comes after it,
        // so the queue runs again on the updated contents.
        queue.mutate(`HandlerContext$$ExternalSyntheticLambda1`(id, 1, queue))
        repository.kickQueue()
        return Unit
      }
      else -> {
        // Cancels the running transfer of this entry, if any, then deletes the staged data of the entry the queue hands back
        val repository = this.repository
        val id = this.send.id
        val sending = repository.sending
        // A job is cancelled only when the entry being sent right now has this id. A sending pair
        // with a null job is left alone.
        if (sending != null && sending.first == id) {
          val job = sending.second as Job?
          if (job != null) {
            job.cancel(null)
          }
        }
        val queue = repository.queue
        // mutate hands back the removed entry or null. With null there is nothing staged to
        // delete.
        val removed = queue.mutate(QueueKeyedStep(id, 0)) as QueuedSend?
        if (removed != null) {
          repository.deleteStaged(removed)
        }
        return Unit
      }
    }
  }
}
