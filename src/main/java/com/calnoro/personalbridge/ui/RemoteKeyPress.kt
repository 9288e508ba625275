package com.calnoro.personalbridge.ui

/** Sends a fixed key name to [onKey], selected by the instance's class id. */
class RemoteKeyPress(
    private val classId: Int,
    private val onKey: (String) -> Unit,
) : () -> Unit {
    /**
     * Any id outside 0 to 8, negatives included, falls through to "volume_up".
     */
    override fun invoke() =
        when (classId) {
            0 -> onKey("right")
            1 -> onKey("left")
            2 -> onKey("f5")
            3 -> onKey("escape")
            4 -> onKey("previous")
            5 -> onKey("play_pause")
            6 -> onKey("next")
            7 -> onKey("volume_down")
            8 -> onKey("mute")
            else -> onKey("volume_up")
        }
}
