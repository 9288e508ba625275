/*
 * Gathers many two-argument functions behind one Function2 class selected by an immutable classId.
 * Most branches pass a Long and a UniffiRustCallStatus straight to a BridgeNode static method. The
 * rest work inline: they log an export failure, or act as fold steps over CoroutineContext
 * elements that carry an accumulator (p1) and an element (p2). Each fold step returns the next
 * accumulator, so results depend on the element order the fold supplies.
 */
package uniffi.pdb_ffi

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ThreadState

// Selects one of several two-argument lambdas by classId.
class CompleteAndFoldLambdas(val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Every cast uses plain as, so a wrong argument type throws before any branch logic runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> BridgeNode.r8Lambda_g6gO__5Jj6Kqt37LLTkyrixwk0s(p1 as Long, p2 as UniffiRustCallStatus)
            1 -> { val msg = p1 as String
val err = p2 as Throwable
Log.w("PDB-export", "export failed: ${msg}", err)
// The message is logged at warning level with the tag PDB-export, and the throwable is attached so
// its stack trace is kept. The branch then returns Unit.
Unit }
            2 -> { val value = p1 as Boolean
val it = p2 as CoroutineContext.Element
// Returns the incoming Boolean unchanged and ignores the element, so a fold starting at true ends
// at true.
value }
            3 -> { val acc = p1 as CoroutineContext
val element = p2 as CoroutineContext.Element
// Branches 3 and 4 are identical and merge each element into the accumulated context with plus.
acc.plus(element) }
            4 -> { val acc = p1 as CoroutineContext
val element = p2 as CoroutineContext.Element
acc.plus(element) }
            5 -> { val acc = p1 as Int
val it = p2 as CoroutineContext.Element
// Counts elements: a fold starting at 0 over three elements returns 3.
acc.plus(1) }
            6 -> { val acc = p1 
val element = p2 as CoroutineContext.Element
if (element is ThreadContextElement<*>) {
    // A non-Int accumulator is treated as 1 here. A ThreadContextElement met with acc 0 returns
    // that element itself, acc 1 becomes 2, and acc 2 becomes 3. Other elements leave acc
    // untouched.
    val inc = acc as? Int ?: 1
    if (inc == 0) element else (inc + 1)
} else acc }
            7 -> { val acc = p1 as ThreadContextElement<*>?
val element = p2 as CoroutineContext.Element
// Keeps the first ThreadContextElement seen; once acc is non-null, later elements are ignored.
acc ?: (element as? ThreadContextElement<*>) }
            8 -> { val state = p1 as ThreadState
val it = p2 as CoroutineContext.Element
// Passes the ThreadState through unchanged, whatever the element.
state }
            // Branches 0, 9 to 28 and the default all need a Long and a UniffiRustCallStatus, so
            // any id outside 0 to 28 must also receive that pair, or the cast throws.
            9 -> BridgeNode.r8Lambda_PbHkTtYtPEAg9lcC_ltya_sfo3Y(p1 as Long, p2 as UniffiRustCallStatus)
            10 -> BridgeNode.r8Lambda_1hOMzp8q8IMksznGMWK1bkFSO0g(p1 as Long, p2 as UniffiRustCallStatus)
            11 -> BridgeNode.r8Lambda_LmoyBbEiCR0joOLXPVAjw2psDQY(p1 as Long, p2 as UniffiRustCallStatus)
            12 -> BridgeNode.r8Lambda_tgDdRz5nAumdo_wVfDauqDRWtTE(p1 as Long, p2 as UniffiRustCallStatus)
            13 -> BridgeNode.r8Lambda_PnRhp4ShRfcwbqUfihfDKW3YPPU(p1 as Long, p2 as UniffiRustCallStatus)
            14 -> BridgeNode.r8Lambda_U27gyOAwaqBfm9IHJmWVRHs7U4o(p1 as Long, p2 as UniffiRustCallStatus)
            15 -> BridgeNode.r8Lambda_mqNyo5JZl_9tlvvohykwUUJ_pVA(p1 as Long, p2 as UniffiRustCallStatus)
            16 -> BridgeNode.r8Lambda_Gu6sbewaL4gcy3rGik1QRBMPfCU(p1 as Long, p2 as UniffiRustCallStatus)
            17 -> BridgeNode.r8Lambda_4xsGVwotvXHeChVbPzg3aD4A_Cg(p1 as Long, p2 as UniffiRustCallStatus)
            18 -> BridgeNode.r8Lambda_Q66cnujStsSXzTeUnNSld8kTTes(p1 as Long, p2 as UniffiRustCallStatus)
            19 -> BridgeNode.r8Lambda_TtHaTpG6ZvzCNC0lIkFudEMGK2s(p1 as Long, p2 as UniffiRustCallStatus)
            20 -> BridgeNode.r8Lambda_0DXkdB1U7kAQu_wYOPWjc5KxONk(p1 as Long, p2 as UniffiRustCallStatus)
            21 -> BridgeNode.r8Lambda_fJ1IR_RVS_16tdT5Cl0YB6hxcBU(p1 as Long, p2 as UniffiRustCallStatus)
            22 -> BridgeNode.r8Lambda_Z5dyXylM_8_DnqtUj8XPp7jhze8(p1 as Long, p2 as UniffiRustCallStatus)
            23 -> BridgeNode.r8Lambda_Uy7eb5eywsw01rxFo6721nUHxIE(p1 as Long, p2 as UniffiRustCallStatus)
            24 -> BridgeNode.r8Lambda_JAO2BDtuepYD3X_t_odj1JWr11Q(p1 as Long, p2 as UniffiRustCallStatus)
            25 -> BridgeNode.r8Lambda_G5c2uc8opJibUzbsuvjs2QxsP0g(p1 as Long, p2 as UniffiRustCallStatus)
            26 -> BridgeNode.r8Lambda_ZnmJDRczH6UVqS8RK_ibBJSDtg4(p1 as Long, p2 as UniffiRustCallStatus)
            27 -> BridgeNode.r8Lambda_VOs4KWf31nDVjGaUD2gz1xEPLkc(p1 as Long, p2 as UniffiRustCallStatus)
            28 -> BridgeNode.r8Lambda_Qj8R_0e2O_0V1FwQ8_jNANlWGDc(p1 as Long, p2 as UniffiRustCallStatus)
            else -> BridgeNode.r8Lambda_mcMFRKZKc7YCjGpcPC6T7jcBCUA(p1 as Long, p2 as UniffiRustCallStatus)
        } 
    }
}
