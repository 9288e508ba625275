package com.calnoro.personalbridge.bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import androidx.core.content.FileProvider
import com.calnoro.personalbridge.BridgeApp
import uniffi.pdb_ffi.ClipPayload
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * ClipPayload ↔ 클립보드. text+html은 다중 표현(HTML 붙여넣기 앱은 서식, 그 외는 평문),
 * PNG는 캐시 디렉터리에 임시 파일로 저장해 content:// URI로 제공(FileProvider).
 * 클립보드 접속은 반드시 메인 스레드 — [write]가 메인에서 돌리고 결과를 기다린다.
 */
object RichClipboard {
    private const val MAX_HISTORY = 5
    /**
     * The standard 8-byte PNG file signature. isPng requires at least one byte after it, so a bare
     * signature is rejected.
     */
    val PNG_MAGIC = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)

    /**
     * content URI를 그대로 읽을 수 있는가. 외부 앱 소유의 content URI이거나,
     * 우리 FileProvider(`<패키지>.files`)의 클립 파일 경로([UriFiles.OWN_CLIP_PATH])일 때만 참.
     */
    fun canRead(context: Context, uri: Uri): Boolean =
        UriFiles.isForeignContent(context.packageName, uri.scheme, uri.authority)
            || (uri.scheme == "content" &&
                uri.authority == "${context.packageName}.files" &&
                uri.path?.let { UriFiles.OWN_CLIP_PATH.matches(it) } == true)

    /** 바이트가 PNG 시그니처로 시작하는가. */
    fun isPng(bytes: ByteArray): Boolean =
        bytes.size > PNG_MAGIC.size && bytes.copyOfRange(0, PNG_MAGIC.size).contentEquals(PNG_MAGIC)

    /** 클립 아이템의 평문 — 읽을 수 없는 content URI는 null. */
    fun itemText(context: Context, item: ClipData.Item): CharSequence? {
        // Plain text wins over a URI. An item with neither goes through coerceToText.
        item.text?.let { return it }
        // Only items that carry a URI are gated by canRead.
        val uri = item.uri ?: return item.coerceToText(context)
        return if (canRead(context, uri)) item.coerceToText(context) else null
    }

    /** ClipPayload → ClipData. PNG가 아니거나 10 MiB를 넘는 이미지는 null. */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun toClipData(app: BridgeApp, payload: ClipPayload): ClipData? {
        payload.png?.let { png ->
            if (!isPng(png) || png.size > 10_485_760) return null // 거짓 시그니처/과대 차단
            val dir = File(app.cacheDir, "clipboard").apply { mkdirs() }
            // 콘텐츠 주소 파일명 — 같은 이미지는 한 번만 디스크에 쓴다.
            val name = "clip-" + MessageDigest.getInstance("SHA-256").digest(png)
                .take(8).joinToString("") { "%02x".format(it) }
            val file = File(dir, "$name.png")
            if (!file.exists()) file.outputStream().use { it.write(png) }
            // This bumps the modification time even for an existing file, so the prune below keeps
            // it as newest.
            file.setLastModified(System.currentTimeMillis()) // 재사용은 LRU에서 신선하게
            // 최신 MAX_HISTORY장만 남기고 정리.
            dir.listFiles()?.sortedByDescending { it.lastModified() }
                ?.drop(MAX_HISTORY)?.forEach { it.delete() }
            // This authority must match the one canRead accepts, or our own clip URIs become
            // unreadable.
            val uri = FileProvider.getUriForFile(app, "${app.packageName}.files", file)
            return ClipData.newUri(app.contentResolver, "Personal Bridge", uri)
        }
        // A null text becomes an empty clip. Blank HTML falls back to plain text.
        val text = payload.text ?: ""
        val html = payload.html?.takeIf { it.isNotBlank() }
        return if (html != null) {
            ClipData.newHtmlText("Personal Bridge", text, html)
        } else {
            ClipData.newPlainText("Personal Bridge", text)
        }
    }

    val main = Handler(Looper.getMainLooper())

    /**
     * 클립보드에 기록(메인 스레드에서 실행하고 최대 5초 기다린다). 성공 여부를 돌려준다.
     */
    fun write(app: BridgeApp, payload: ClipPayload): Boolean {
        // Any exception or rejected image returns false without touching the clipboard.
        val clip = runCatching { toClipData(app, payload) }.getOrNull() ?: return false
        if (payload.sensitive) {
            clip.description.extras = PersistableBundle().apply {
                putBoolean("android.content.extra.IS_SENSITIVE", true)
            }
        }
        val done = CompletableFuture<Boolean>()
        main.post {
            // setPrimaryClip이 throw해도 죽이지 않고 실패로 보고한다.
            val ok = runCatching {
                (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clip)
            }.isSuccess
            // This is always completed, even when setPrimaryClip throws.
            done.complete(ok)
        }
        // On timeout or interrupt this returns false, but the posted task may still run later and
        // set the clip.
        return runCatching { done.get(5, TimeUnit.SECONDS) }.getOrDefault(false)
    }
}
