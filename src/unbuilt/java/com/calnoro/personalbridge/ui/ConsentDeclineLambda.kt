/*
 * Declines a consent question by completing its answer with false. Both branches match, so the
 * class id does not change the outcome.
 */
package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.ConsentQuestion

class ConsentDeclineLambda(
    private val question: ConsentQuestion,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // Both class ids decline the question.
            0 -> question.answer.complete(false)
            else -> question.answer.complete(false)
        }
    }
}
