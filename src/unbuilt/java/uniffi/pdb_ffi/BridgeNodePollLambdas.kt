/*
 * Wraps a fixed classId in a three-argument function object so that one class can stand in for
 * many BridgeNode static targets. Callers build it with an id and pass it wherever a Function3
 * over a Long, a UniffiRustFutureContinuationCallback and a Long is expected. Each invoke forwards
 * all three arguments unchanged to the target chosen by that id and returns Unit. The only state
 * is the immutable classId.
 */
package uniffi.pdb_ffi

// Selects one of the BridgeNode future-poll lambdas by classId.
class BridgeNodePollLambdas(val classId: Int) : Function3<Long, UniffiRustFutureContinuationCallback, Long, Unit> {
    /**
     * No casts occur here because the parameter types are fixed by Function3, so a call cannot
     * fail on argument type before reaching the target.
     */
    override fun invoke(p1: Long, p2: UniffiRustFutureContinuationCallback, p3: Long): Unit {
        // classId never changes after construction, so an instance always reaches the same target.
        // Ids 0 through 26 each map to their own method. Every other value, including negatives
        // and 27 or more, falls to the final default branch, so an out-of-range id does not fail
        // but quietly picks that default.
        return when (classId) {
            0 -> BridgeNode.r8Lambda_QPxg3ht9wuPafRIU8yviwP5Dj_8(p1, p2, p3)
            1 -> BridgeNode.r8Lambda_dGKjpwowur77BRQe9MI_69yxEcc(p1, p2, p3)
            2 -> BridgeNode.r8Lambda_xpMWZOjKbe1NELaQpV5m0fhmveM(p1, p2, p3)
            3 -> BridgeNode.r8Lambda_lPXwivbIcRgnskOM3IrL6_X2NYo(p1, p2, p3)
            4 -> BridgeNode.r8Lambda_9I4mmLb0FLAqrijrdiGEUoniffw(p1, p2, p3)
            5 -> BridgeNode.r8Lambda_vc3hg2DN2i1mBYX7_uCs_rx48co(p1, p2, p3)
            6 -> BridgeNode.r8Lambda_WbYXTuKEYpnYdJpavQ0pLovL_pU(p1, p2, p3)
            7 -> BridgeNode.r8Lambda_1iAwf31yvubkojAlqYESu7TrNz0(p1, p2, p3)
            8 -> BridgeNode.r8Lambda_kxBDQPtrBhTKLoDXeO6y5z1MAH8(p1, p2, p3)
            9 -> BridgeNode.r8Lambda_51PQfKIvgHGdHNDZLKNAeB1pRAc(p1, p2, p3)
            10 -> BridgeNode.r8Lambda_8YAv238rNjUCRM3FqpRp5cjxbeg(p1, p2, p3)
            11 -> BridgeNode.r8Lambda_WY837J1ufK3lK6iQz33ZmWOV_ZM(p1, p2, p3)
            12 -> BridgeNode.r8Lambda_yjSfgdGlp8_uD05IHrK1DIU2CmY(p1, p2, p3)
            13 -> BridgeNode.r8Lambda_ro9EkA1VEJQS4QhCi5gzQT1N0h4(p1, p2, p3)
            14 -> BridgeNode.r8Lambda_Nt3EJw1zuYeNZYFOuHw5dPBSk2I(p1, p2, p3)
            15 -> BridgeNode.r8Lambda_jk1RnzdReX0tDUD3JF3nFZAylPY(p1, p2, p3)
            16 -> BridgeNode.r8Lambda_DYzFL7bugeDZd8rv_0GLeHyjWb0(p1, p2, p3)
            17 -> BridgeNode.r8Lambda_RWtNAJJ6k6XUGt5RIzff8FvVUPg(p1, p2, p3)
            18 -> BridgeNode.r8Lambda_0Ax1YikLsnwuUL12MAlSK26EZi0(p1, p2, p3)
            19 -> BridgeNode.r8Lambda_3hOKMgPVnn3fTKd7F2vFWe3pEWY(p1, p2, p3)
            20 -> BridgeNode.r8Lambda_Cbx5jPYy5Lijq6fin22lKjBpuFE(p1, p2, p3)
            21 -> BridgeNode.r8Lambda_TpvhOo4_UaiJY5lrS8qeXQsseMw(p1, p2, p3)
            22 -> BridgeNode.r8Lambda_v1cOFcl3U_fGr4CmDNtfdpG7iOo(p1, p2, p3)
            23 -> BridgeNode.r8Lambda_hAYingNVWTc7CkTTVDt4DsZdLH8(p1, p2, p3)
            24 -> BridgeNode.r8Lambda_GJTxlp_yt2GwcmP2I8rRm1bfou4(p1, p2, p3)
            25 -> BridgeNode.r8Lambda_U84lVN3f2cGxJ9xSUCtYhItYnAk(p1, p2, p3)
            26 -> BridgeNode.r8Lambda_kDXuNK2IlKMAlEvKESJULzRFJT4(p1, p2, p3)
            else -> BridgeNode.r8Lambda_zLwXGhRtoVOqB_jM_vW9aDmfPYI(p1, p2, p3)
        } 
    }
}
