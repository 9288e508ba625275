/*
 * Replays one of two composables, DevicePane or GrantSwitch, from arguments captured at
 * construction. The constructor chosen fixes idx and stores the arguments in shared untyped
 * fields. invoke casts them back, treats its first argument as the Composer and ignores the
 * second.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

class DeviceComposeLambda : (Any?, Any?) -> Any? {
    /**
     * 0 selects DevicePane and 1 selects GrantSwitch; the fields below mean different things for
     * each.
     */
    private var idx: Int
    private var p1: Any?
    private var s1: String?
    private var p2: Any?
    private var s2: Any?
    private var s3: Any?
    private var flags: Int

    constructor(
        c: BridgeRepository,
        o: Device,
        s2: String,
        p: String,
        s: String,
        flags: Int
    ) {
        this.idx = 1
        this.p1 = c
        this.p2 = o
        // Parameter names cross over here: s2 is stored in s1 and p in s2, which is the order
        // GrantSwitch receives them in.
        this.s1 = s2
        this.s2 = p
        this.s3 = s
        this.flags = flags
    }

    constructor(
        c: List<*>,
        s: String?,
        s2: (String) -> Unit,
        block: () -> Unit,
        modifier: Modifier,
        flags: Int
    ) {
        this.idx = 0
        this.p1 = c
        this.s1 = s
        this.p2 = s2
        this.s2 = block
        this.s3 = modifier
        this.flags = flags
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(c: Any?, p: Any?): Any? {
        return when (idx) {
            0 -> {
                // Sets the lowest bit of the captured changed flags before normalising them for
                // the call.
                val bf = updateChangedFlags(flags or 1)
                DevicePane(
                    p1 as List<Nothing>,
                    s1,
                    p2 as (String) -> Unit,
                    s2 as () -> Unit,
                    s3 as Modifier,
                    c as Composer,
                    bf
                )
                Unit
            }

            else -> {
                // Only the GrantSwitch constructor sets a non-zero idx, and it takes a non-null
                // String, so s1!! holds here.
                val bf = updateChangedFlags(flags or 1)
                GrantSwitch(
                    p1 as BridgeRepository,
                    p2 as Device,
                    s1!!,
                    s2 as String,
                    s3 as String,
                    c as Composer,
                    bf
                )
                Unit
            }
        }
    }
}
