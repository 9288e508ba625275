/*
 * Pairs one state holder with one action in a zero-argument click or back handler. classId 0 runs
 * the action only while state is false. classId 1 pops the last list entry, or runs the action
 * once the list is empty. Every other classId clears a Boolean state and then runs the action.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState

/** 상태 하나와 동작 하나를 묶은 클릭/뒤로 가기 콜백. [classId]로 분기한다. */
class StateGuardedActions(
    val action: Function0<Unit>,
    val state: MutableState<Any?>,
    val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // state must hold a non-null Boolean here, and true blocks the action.
                if (!(state.value as Boolean)) {
                    action()
                }
            }
            1 -> {
                // 쌓인 단계가 없으면 화면을 닫고, 있으면 마지막 단계 하나만 되돌린다.
                if ((state.value as List<*>).isEmpty()) {
                    action()
                } else {
                    val list = state.value as List<*>
                    // For example, [a, b, c] gives count 2 and take(2) leaves [a, b]. The empty
                    // case is handled above, so the clamp to 0 never changes the value.
                    val count = list.size - 1
                    state.value = list.take(if (count < 0) 0 else count)
                }
            }
            2 -> {
                // Clearing state before calling action means anything the action reads already
                // sees false.
                state.value = false
                action()
            }
            3 -> {
                state.value = false
                action()
            }
            else -> {
                state.value = false
                action()
            }
        }
        return Unit
    }
}
