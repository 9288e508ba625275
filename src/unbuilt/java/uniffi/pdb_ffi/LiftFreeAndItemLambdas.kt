/*
 * Packs many unrelated one-argument functions into one Function1 class keyed by an immutable
 * classId. Some branches forward a cast argument to a BridgeNode static method. Others compute a
 * result inline: a file-name filter, a file check, id or first-element extraction, hex or megabyte
 * text, or a dispatcher lookup. Code that expects an untyped Function1 receives an instance and
 * calls invoke, which returns that branch's result as Any?.
 */
package uniffi.pdb_ffi

import com.calnoro.personalbridge.ui.CertUi
import com.calnoro.personalbridge.ui.DropUi
import com.calnoro.personalbridge.ui.SnippetUi
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

// Selects one of several single-argument lambdas by classId.
class LiftFreeAndItemLambdas(val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Each branch casts p1 with a plain as, so an argument of the wrong type throws instead of
        // yielding null. Ids below 0 or above 28 reach the final branch, which expects a
        // RustBuffer.ByValue.
        return when (classId) {
            0 -> BridgeNode.r8Lambda_VVmIdTy_zAwpLRW6mnbjM8BHR6U(p1 as Long)
            1 -> { val it = p1 as File
// Branches 1 and 2 are the same predicate. It is true for any file not named exactly
// .pdb-versions, so that entry is dropped when the lambda is used as a filter.
it.name != ".pdb-versions" }
            2 -> { val it = p1 as File
it.name != ".pdb-versions" }
            3 -> { val it = p1 as File
it.isFile }
            4 -> { val it = p1 as Pair<*, *>
it.first }
            5 -> { val it = p1 as CertUi
it.id }
            6 -> { val it = p1 as Device
it.deviceId }
            7 -> { val it = p1 as DropUi
it.id }
            8 -> { val it = p1 as SnippetUi
it.id }
            9 -> { val it = p1 as Byte
// Renders one byte as two lowercase hex digits, unsigned, so 10 gives 0a and -1 gives ff.
kotlin.String.format("%02x", it) }
            10 -> { val it = p1 as Long
// Turns a byte count into mebibytes with one decimal in the default locale: 1572864 / 1024 / 1024
// = 1.5, giving "1.5", or "1,5" where the comma is the decimal mark.
kotlin.String.format("%.1f", (it.toDouble() / 1024.0 / 1024.0)) }
            11 -> { val it = p1 as CoroutineContext.Element
// Returns null for any context element that is not a CoroutineDispatcher.
it as? CoroutineDispatcher }
            12 -> BridgeNode.r8Lambda_7aQVoJ_80W5GqXfKtO7yO0SNWR8(p1 as RustBuffer.ByValue)
            13 -> BridgeNode.r8Lambda_mj1KDhJEM49_u4nIWXRenh7AzOA(p1 as Long)
            14 -> BridgeNode.r8Lambda_W6nTGpzPliBJlOAJZ9bECd_LIiI(p1 as Unit)
            15 -> BridgeNode.r8Lambda_54aIT_2s8Gf58bU1Nd7L882bLKY(p1 as Long)
            16 -> BridgeNode.r8Lambda_EYGKh6I0pgON9XRLh1bsZ_qBJFQ(p1 as Int)
            17 -> BridgeNode.r8Lambda_hFKdPjejl9NSiDv8DIddIYr9kNA(p1 as RustBuffer.ByValue)
            18 -> BridgeNode.r8Lambda_04ozqsRTTlxXpydqW3U8RHtiNx8(p1 as Long)
            19 -> BridgeNode.r8Lambda_992oaPHmlUyPT0FdOymE4soNOic(p1 as Unit)
            20 -> BridgeNode.r8Lambda_InUcMo5g16JAV_JQoictfKM79x0(p1 as Long)
            21 -> BridgeNode.r8Lambda_C50DzcCFbAP_shOiwQjmE5H_0sw(p1 as RustBuffer.ByValue)
            22 -> BridgeNode.r8Lambda_WNq5WzbfE01XqRc3s50_uZPRt3Y(p1 as Long)
            23 -> BridgeNode.r8Lambda_GVvfqZ_4fDAtjiQkmBLSbbjTShU(p1 as RustBuffer.ByValue)
            24 -> BridgeNode.r8Lambda_P5J0aceF8LxTrJBW0q0QM81sh10(p1 as Long)
            25 -> BridgeNode.r8Lambda_uULCFtT9k0dbOmWDUUMqiokv1KY(p1 as RustBuffer.ByValue)
            26 -> BridgeNode.r8Lambda_fVZHQvpn1b2JOUCkNnNgujuqZYY(p1 as Long)
            27 -> BridgeNode.r8Lambda_Szg7dgK7otoNGtf3BU1YlGIqfZA(p1 as Unit)
            28 -> BridgeNode.r8Lambda_v3lnMqRQ6_Na8j6XhLVxmQFaX8c(p1 as Long)
            else -> BridgeNode.r8Lambda_9kgGBOY5UtWQOKxp5kjeEI5nj68(p1 as RustBuffer.ByValue)
        } 
    }
}
