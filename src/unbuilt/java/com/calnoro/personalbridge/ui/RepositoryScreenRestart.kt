/*
 * Re-invokes one of six screens that take only the repository and onBack when composition restarts
 * that group. classId 0 to 4 select fixed screens, and any other value selects BackupScreen. p0
 * must be the Composer and p1 is unused.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.calnoro.personalbridge.bridge.BridgeRepository

/** 저장소와 뒤로 가기 콜백만 받는 화면들의 재구성 진입점. [classId]로 어느 화면을 다시 그릴지 고른다. */
class RepositoryScreenRestart(
    val repository: BridgeRepository,
    val onBack: Function0<Unit>,
    val changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        val composer = p0 as Composer
        when (classId) {
            // The same changed-flag handling applies to every branch: bit 0 is set first, then
            // updateChangedFlags adjusts the result.
            0 -> FindMyPhoneScreen(repository, onBack, composer, updateChangedFlags(changed or 1))
            1 -> NotificationSettingsScreen(repository, onBack, composer, updateChangedFlags(changed or 1))
            2 -> ReliabilityScreen(repository, onBack, composer, updateChangedFlags(changed or 1))
            3 -> SearchScreen(repository, onBack, composer, updateChangedFlags(changed or 1))
            4 -> MyDropScreen(repository, onBack, composer, updateChangedFlags(changed or 1))
            else -> BackupScreen(repository, onBack, composer, updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
