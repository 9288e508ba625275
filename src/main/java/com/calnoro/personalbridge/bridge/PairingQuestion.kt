package com.calnoro.personalbridge.bridge

import java.util.concurrent.CompletableFuture

/** An incoming pairing offer awaiting the user's confirmation of the SAS code. */
data class PairingQuestion(
    val peerName: String,
    val platform: String,
    val sas: String,
    val answer: CompletableFuture<Boolean?>,
)
