/*
 * Stores every argument of one Detail call so Compose can call Detail again with the same values
 * when only this scope must recompose. Each invoke forwards the stored screen, repository, devices
 * and three callbacks unchanged and ignores the changed value it receives.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

/**
 * Restart scope for [Detail]: recomposes it with the captured arguments.
 */
public class DetailLambda : Function2<Composer?, Int?, Unit> {
    private final var screen: Screen

    private final var repository: BridgeRepository

    private final var device: Device

    /**
     * Nullable, unlike device, and forwarded to Detail as is, null included.
     */
    private final var target: Device?

    private final var onBack: Function0<Unit>

    private final var onAction: Function2<Transfer, String?, Unit>

    private final var onRetry: Function0<Unit>

    /**
     * Change flags of the call being restarted. For example, stored flags of 6 become 7 after "or
     * 1", and that result is then normalized by updateChangedFlags.
     */
    private final var flags: Int

    constructor(
        screen: Screen,
        repository: BridgeRepository,
        device: Device,
        target: Device?,
        onBack: Function0<Unit>,
        onAction: Function2<Transfer, String?, Unit>,
        onRetry: Function0<Unit>,
        flags: Int
    ) {
        this.screen = screen
        this.repository = repository
        this.device = device
        this.target = target
        this.onBack = onBack
        this.onAction = onAction
        this.onRetry = onRetry
        this.flags = flags
    }

    override fun invoke(composer: Composer?, changed: Int?) {
        Detail(
            screen = this.screen,
            repository = this.repository,
            device = this.device,
            target = this.target,
            onBack = this.onBack,
            onAction = this.onAction,
            onRetry = this.onRetry,
            composer = composer,
            changed = updateChangedFlags(this.flags or 1)
        )
    }
}
