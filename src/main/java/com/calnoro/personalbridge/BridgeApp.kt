/*
 * At process start, installs activity visibility tracking, then creates and starts the shared
 * bridge repository before handing it to the surfaces.
 */
package com.calnoro.personalbridge

import android.app.Application
import com.calnoro.personalbridge.bridge.AppVisibility
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.surfaces.Surfaces

/** Application graph: holds the single [BridgeRepository]. */
class BridgeApp : Application() {

    /**
     * Set in onCreate, so reading it before then throws.
     */
    lateinit var bridge: BridgeRepository

    override fun onCreate() {
        super.onCreate()
        AppVisibility.install(this)
        bridge = BridgeRepository(this)
        bridge.start()
        Surfaces.start(applicationContext, bridge)
    }
}
