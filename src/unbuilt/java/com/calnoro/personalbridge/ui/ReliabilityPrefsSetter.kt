/*
 * Builds a changed copy of ReliabilityPrefs with one field set to a fixed flag.
 */
package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.ReliabilityPrefs
import kotlin.jvm.functions.Function1

// Each classId replaces one setting of the preferences with the given flag
class ReliabilityPrefsSetter(val classId: Int, val flag: Boolean) : Function1<ReliabilityPrefs, ReliabilityPrefs> {
  /**
   * The copy arguments are positional, in the order chargeOnly, foregroundTransfers, keepAlive.
   */
  override fun invoke(p: ReliabilityPrefs): ReliabilityPrefs {
    return when (classId) {
      // Branch 0 sets chargeOnly.
      0 -> p.copy(
        flag,
        p.foregroundTransfers,
        p.keepAlive
      )
      // Branch 1 sets keepAlive; any other classId sets foregroundTransfers.
      1 -> p.copy(
        p.chargeOnly,
        p.foregroundTransfers,
        flag
      )
      else -> p.copy(
        p.chargeOnly,
        flag,
        p.keepAlive
      )
    }
  }
}
