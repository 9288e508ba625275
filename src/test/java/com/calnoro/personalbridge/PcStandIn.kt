package com.calnoro.personalbridge

import java.io.Closeable
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import uniffi.pdb_ffi.Device

/**
 * Runs stubs/pc/pc_standin.py on 127.0.0.1 for one test and reads what it prints: its pair link and
 * code first, then a line for everything it receives.
 */
class PcStandIn(name: String = "Stand-in PC") : Closeable {
    val dir: File = Files.createTempDirectory("pc-standin").toFile()
    private val process: Process = ProcessBuilder(
        "python3", File(System.getProperty("pdb.project.dir", "."), "stubs/pc/pc_standin.py").path,
        "--dir", dir.path, "--announce", System.getenv("PDB_DISCOVERY_DIR") ?: dir.resolve("announce").path,
        "--name", name,
    ).redirectErrorStream(true).start()
    val lines = CopyOnWriteArrayList<String>()
    private val reader = Thread {
        process.inputStream.bufferedReader().forEachLine { lines.add(it) }
    }.apply { isDaemon = true; start() }

    val link: String = await("PAIR_LINK ").removePrefix("PAIR_LINK ")
    val code: String = await("PAIR_CODE ").removePrefix("PAIR_CODE ")
    val id: String = await("PC_ID ").removePrefix("PC_ID ")

    /** The first printed line starting with [prefix], waiting up to [ms] for it. */
    fun await(prefix: String, ms: Long = 15_000): String {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            lines.firstOrNull { it.startsWith(prefix) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("the PC stand-in never printed \"$prefix\"; it printed:\n" + lines.joinToString("\n"))
    }

    /** Has the stand-in do what a PC starts (see the commands at the top of pc_standin.py). */
    fun command(line: String) {
        process.outputStream.write((line + "\n").toByteArray())
        process.outputStream.flush()
    }

    override fun close() {
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
        dir.deleteRecursively()
    }
}

/** Pairs [app]'s engine with [pc] through its link, confirming the pairing question as a user would. */
fun pairWith(app: BridgeApp, pc: PcStandIn): Device = runBlocking {
    val repo = app.bridge
    val confirm = launch { repo.question.first { it != null }!!.answer.complete(true) }
    val device = withTimeout(20_000) { repo.node!!.pairWith(pc.link) }
    confirm.cancel()
    awaitState(app) { st -> st.devices.any { it.deviceId == device.deviceId && it.state == "CONNECTED" } }
    // What the PC starts goes over the session, so the PC must have seen it come up too.
    pc.await("SESSION_UP")
    device
}
