/*
 * Routes one untyped argument to one of thirty BridgeNode static methods, chosen by the classId
 * fixed at construction. Unlike the other one-argument dispatcher, no branch here computes
 * anything inline; each one casts and forwards. invoke returns whatever the selected method
 * returns, as Any?. There is no shared state beyond the id.
 */
package uniffi.pdb_ffi

// Selects one of several single-argument BridgeNode lambdas by classId.
class BridgeNodeLiftAndFreeLambdas(val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Each branch casts p1 to the type it names (Long, RustBuffer.ByValue, Unit or Byte), and
        // none of these casts accepts null. A null or mismatched argument therefore throws. Ids
        // below 0 or above 28 reach the default branch, which expects Unit.
        return when (classId) {
            0 -> BridgeNode.r8Lambda_83jHbr1SVzAj05rdWwmABqNIQ9E(p1 as Long)
            1 -> BridgeNode.r8Lambda_YI1vytgIFY2LnLgOLW7vciSYKlI(p1 as Long)
            2 -> BridgeNode.r8Lambda_SZJocl4oC93_8QraH4c9BdQK5Vs(p1 as RustBuffer.ByValue)
            3 -> BridgeNode.r8Lambda_iK9duiSg_xC_EZ1_hdZ0EZu6ngY(p1 as Long)
            4 -> BridgeNode.r8Lambda_ewaxCDW3KqIZa6G7diZTcA9W5fo(p1 as Unit)
            5 -> BridgeNode.r8Lambda_NynPtUmzfuUPj0g3paom43wr2kw(p1 as Long)
            // Branches 6 and 7 are the only ones taking a Byte. The argument must be a boxed Byte,
            // because an Int holding the same value fails the cast.
            6 -> BridgeNode.r8Lambda_E6MV21FgPemVwNOq11J0RAIj3Ts(p1 as Byte)
            7 -> BridgeNode.r8Lambda_ROIySiOPsoYPjV9rHjdkSlBshY8(p1 as Byte)
            8 -> BridgeNode.r8Lambda_L8Sx7AVloDcOxo83imd7IoKVgPg(p1 as Long)
            9 -> BridgeNode.r8Lambda_fC5orkk_t_4A_NsqSKIWQwvms9s(p1 as RustBuffer.ByValue)
            10 -> BridgeNode.r8Lambda_c7y3sC2NONofQDQOi3aO6fwzXII(p1 as Long)
            11 -> BridgeNode.r8Lambda_rkhmrvVpLMuPD8YNHAG_oPGMYGo(p1 as RustBuffer.ByValue)
            12 -> BridgeNode.r8Lambda_N_WyOOc559c4P4tBgIb_4XgWRo8(p1 as Long)
            13 -> BridgeNode.r8Lambda_M8TVmNLTYicwX8_zf0T0rUxAVQE(p1 as Unit)
            14 -> BridgeNode.r8Lambda_AzLrg_K4CyBYuNIBUZZOx27cvyE(p1 as Long)
            15 -> BridgeNode.r8Lambda_jEcQajC2ZnhqC6odR9JGnTt2DRA(p1 as Unit)
            16 -> BridgeNode.r8Lambda_bO0ucxFdovEc4LiKCIOcFbBnIhQ(p1 as Long)
            17 -> BridgeNode.r8Lambda_20GxWO2Lib4xm4KIwwtaKV2D4UA(p1 as Unit)
            18 -> BridgeNode.r8Lambda_Bu5uoLMj2KRuSy9p6K8LYiT1M_U(p1 as Long)
            19 -> BridgeNode.r8Lambda_2FTa6lb3QBRNU1Ifvk8FQOh53rw(p1 as RustBuffer.ByValue)
            20 -> BridgeNode.r8Lambda_7K2vMFGAOKlmZ_rJIcjvTgW9Va8(p1 as Long)
            21 -> BridgeNode.r8Lambda_uy8gCHqC8rHP9E9Fko_mLkGX0JQ(p1 as Unit)
            22 -> BridgeNode.r8Lambda_QgcInw5Gwl1PXfyXiRELQy43qUA(p1 as Long)
            23 -> BridgeNode.r8Lambda_pfvfB1FXO7Zbq6h3JliPWoPDR18(p1 as Long)
            24 -> BridgeNode.r8Lambda_F0cQsPBI_d8s8vEexi_iggcYz8Q(p1 as RustBuffer.ByValue)
            25 -> BridgeNode.r8Lambda_l4gG1RQaVBvkH4i_zLc5ZScdNcg(p1 as Long)
            26 -> BridgeNode.r8Lambda_jDkcf1_ucuqn_S1xUZvXun4AC1w(p1 as RustBuffer.ByValue)
            27 -> BridgeNode.r8Lambda_ydV0LoOPlFuNq9u70Mr39W6CwjQ(p1 as Long)
            28 -> BridgeNode.r8Lambda_w_mwoyxg9VRsMZsclh62il8NbCM(p1 as RustBuffer.ByValue)
            else -> BridgeNode.r8Lambda__jpxON59IyobVuMuVAJ6h_MxowQ(p1 as Unit)
        } 
    }
}
