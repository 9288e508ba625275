package com.calnoro.personalbridge.bridge

import java.util.concurrent.CompletableFuture

/** 一次"对端要本机开功能"的确认问题。 */
data class ConsentQuestion(
    val peerName: String,
    val capability: String,
    val answer: CompletableFuture<Boolean>,
    /**
     * 对端附带的短说明;null=无。
     */
    val detail: String? = null,
)
