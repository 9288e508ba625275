package com.calnoro.personalbridge.bridge

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import com.calnoro.personalbridge.R
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Copies content URIs into local files ("staging"), so a send does not depend on the URI still
 * resolving later, and decides which URIs may be read at all.
 */
object UriFiles {

    /**
     * Path of a clipboard image RichClipboard shares through our FileProvider:
     * `/clipboard/clip-<16 hex>.png` (the "clipboard" root in res/xml/file_paths.xml).
     */
    val OWN_CLIP_PATH = Regex("/clipboard/clip-[0-9a-f]{16}\\.png")

    /** Characters a file name may not carry. */
    private val BAD_NAME_CHARS = Regex("[/\\\\:*?\"<>|\\p{Cntrl}]")

    /**
     * True for a content URI served by another app. Our own authorities (the package name and
     * anything under it) are not foreign, nor is any non-content scheme (file:// included), so
     * our private files cannot be passed back to us as "shared" content. A user prefix
     * ("10@authority") is ignored.
     */
    fun isForeignContent(ownPackage: String, scheme: String?, authority: String?): Boolean {
        if (scheme != "content" || authority.isNullOrEmpty()) return false
        val host = authority.substringAfterLast('@')
        return host != ownPackage && !host.startsWith("$ownPackage.")
    }

    /**
     * Stages [uris] into a fresh folder under the cache ("outgoing", see file_paths.xml) and
     * returns the staged files' absolute paths. URIs that cannot be read are left out.
     */
    fun stage(context: Context, uris: List<Uri>): List<String> {
        val dir = File(context.cacheDir, "outgoing/" + UUID.randomUUID())
        val paths = stageInto(context, uris, dir)
        if (paths.isEmpty()) dir.delete()
        return paths
    }

    /**
     * Copies each readable foreign URI into [dir] under its display name (made unique within
     * [dir]: "a.jpg", "a (1).jpg", ...) and returns the absolute paths, in order. A URI that
     * cannot be read is skipped, so the result may be shorter than [uris] or empty.
     */
    fun stageInto(context: Context, uris: List<Uri>, dir: File): List<String> {
        dir.mkdirs()
        val resolver = context.contentResolver
        val paths = ArrayList<String>()
        for (uri in uris) {
            if (!isForeignContent(context.packageName, uri.scheme, uri.authority)) {
                Log.w("PDB", "not staging $uri: not another app's content")
                continue
            }
            val out = unique(dir, displayName(context, uri))
            try {
                val input = resolver.openInputStream(uri) ?: throw IOException("no stream for $uri")
                input.use { inp -> out.outputStream().use { inp.copyTo(it) } }
                paths.add(out.absolutePath)
            } catch (t: Throwable) {
                // A half-written copy must not be sent.
                Log.w("PDB", "staging $uri failed", t)
                out.delete()
            }
        }
        return paths
    }

    /** The URI's display name made safe as a file name, or "file" when it has none. */
    private fun displayName(context: Context, uri: Uri): String {
        val raw = runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst() && !c.isNull(0)) c.getString(0) else null }
        }.getOrNull() ?: uri.lastPathSegment?.substringAfterLast('/')
        val name = raw?.replace(BAD_NAME_CHARS, "_")?.trim()?.take(200)
        return if (name.isNullOrEmpty() || name == "." || name == "..") "file" else name
    }

    /** [name] in [dir], or "base (n).ext" with the first n that is free. Creates the file. */
    private fun unique(dir: File, name: String): File {
        val dot = name.lastIndexOf('.')
        val base = if (dot > 0) name.substring(0, dot) else name
        val ext = if (dot > 0) name.substring(dot) else ""
        var file = File(dir, name)
        var i = 1
        while (true) {
            // createNewFile claims the name, so two URIs with the same name never share a file.
            // false means the name is taken; an I/O error ends the search and the copy then fails.
            val created = try {
                file.createNewFile()
            } catch (e: IOException) {
                return file
            }
            if (created) return file
            file = File(dir, "$base ($i)$ext")
            i++
        }
    }
}

/**
 * Stages [uris] for the outgoing queue into a fresh folder under [root] and returns the staged
 * absolute paths. Throws if none of them could be staged (the folder is then removed).
 */
@Throws(IOException::class)
fun stageQueuedUris(context: Context, root: File, uris: List<Uri>): List<String> {
    val dir = File(root, UUID.randomUUID().toString())
    val paths = UriFiles.stageInto(context, uris, dir)
    if (paths.isEmpty()) {
        dir.deleteRecursively()
        throw IOException(context.getString(R.string.q_nothing_to_send))
    }
    return paths
}
