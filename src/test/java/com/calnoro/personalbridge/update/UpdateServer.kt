package com.calnoro.personalbridge.update

import android.app.Application
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * An update server on 127.0.0.1 that the updater's setting (prefs "app_updater"/"base_url") points at, serving
 * latest.json and release 1.1.0's APK; a test rule, so each test starts from Idle.
 */
class UpdateServer(private val app: Application) : ExternalResource() {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base get() = "http://127.0.0.1:${server.address.port}/download/"

    override fun before() {
        AppUpdater.dismiss()
        // The manifest's versionName "1.0" is not semver, and an unparsable version is never offered an update.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.0"
        // FileProvider keeps each authority's roots in a static map, and Robolectric gives every test a new cache dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server.start()
        app.getSharedPreferences("app_updater", 0).edit().putString("base_url", base).commit()
    }

    override fun after() = server.stop(0)

    fun serve(bytes: ByteArray, url: String = base + "PersonalBridge-1.1.0.apk", sha256: String = sha256(bytes)) {
        val manifest = """{"version":"1.1.0","files":[{"platform":"android","name":"PersonalBridge-1.1.0.apk",
            "url":"$url","size":${bytes.size},"sha256":"$sha256"}]}"""
        respond("/download/latest.json", manifest.toByteArray())
        respond("/download/PersonalBridge-1.1.0.apk", bytes)
    }

    private fun respond(path: String, body: ByteArray) = server.createContext(path) { exchange ->
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    fun sha256(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** A real, minimal APK of this app (package name and versionCode in its manifest), built with the build's aapt. */
    fun apk(versionCode: Int): ByteArray {
        val dir = File(app.cacheDir, "apk-src").apply { mkdirs() }
        File(dir, "AndroidManifest.xml").writeText(
            """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="${app.packageName}"
                android:versionCode="$versionCode" android:versionName="1.1.0"><application/></manifest>""",
        )
        val out = File(dir, "test.apk")
        val aapt = ProcessBuilder(
            "aapt", "package", "-f", "-M", "$dir/AndroidManifest.xml",
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.path,
        ).redirectErrorStream(true).start()
        check(aapt.waitFor() == 0) { aapt.inputStream.bufferedReader().readText() }
        return out.readBytes()
    }
}
