package com.calnoro.personalbridge.surfaces

import kotlin.comparisons.compareValues

import uniffi.pdb_ffi.Device

// Ordering for publish(): the last-used peer ([last]) comes first. Compares PeerInfo when
// [classId] is 0, otherwise Device.
class PublishComparator(val last: String, val classId: Int) : Comparator<Any> {
    /**
     * With last = "x", compare(x, y) is compareValues(false, true) = -1, so x sorts first. Any
     * other pair ties.
     */
    override fun compare(a: Any, b: Any): Int {
        // compareValues puts false before true; comparing b before a puts the last used first.
        return compareValues(
            if (classId == 0) (b as PeerInfo).id == last else (b as Device).deviceId == last,
            if (classId == 0) (a as PeerInfo).id == last else (a as Device).deviceId == last,
        )
    }
}
