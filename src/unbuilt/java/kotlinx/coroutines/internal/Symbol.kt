/*
 * Acts as an emoji processing callback, an argument-free SQLite query and a remote call, all built
 * on one stored string. That string is the query's SQL, the text compared with each emoji span,
 * and the payload written into a binder transaction. Only toString reads classId, and a value of 0
 * wraps the string in angle brackets.
 */
package kotlinx.coroutines.internal

import android.os.Parcel
import android.text.TextUtils
import androidx.emoji2.text.EmojiProcessor
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzui
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.documentscanner.internal.zzl

internal class Symbol : EmojiProcessor.EmojiProcessCallback<Symbol>, SupportSQLiteQuery,
    RemoteCall<zzl, TaskCompletionSource<Void?>> {
    @JvmField
    val classId: Int

    @JvmField
    val symbol: String

    constructor(symbol: String, classId: Int) {
        this.classId = classId
        this.symbol = symbol
    }

    /**
     * The query constructor sets classId to 3, so toString uses the default form.
     */
    constructor(query: String) {
        classId = 3
        symbol = query
    }

    // Sends the stored string to the document scanner service
    override fun accept(client: zzl, source: TaskCompletionSource<Void?>) {
        val service = client.service as zzui
        // Both parcels are recycled in finally, even when the transaction throws.
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.google.mlkit.vision.docscan.ui.aidls.IDocumentScannerService")
        data.writeString(symbol)
        val reply = Parcel.obtain()
        try {
            // Code 1 with flags 0 makes a blocking call, and readException rethrows any error the
            // remote side recorded.
            service.zza.transact(1, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
        // Reached only when the transaction did not throw.
        source.setResult(null)
    }

    override fun bindTo(statement: SupportSQLiteProgram) {}

    override val argCount: Int
        get() = 0

    override fun getResult(): Symbol = this

    override val sql: String
        get() = symbol

    // Marks the emoji as excluded when it matches the stored string
    override fun handleEmoji(charSequence: CharSequence, start: Int, end: Int, rasterizer: TypefaceEmojiRasterizer): Boolean {
        if (TextUtils.equals(charSequence.subSequence(start, end), symbol)) {
            // Keeps the two low bits and sets the bit worth 4, so 0b1011 becomes 0b0111.
            rasterizer.mCache = (rasterizer.mCache and 3) or 4
            return false
        }
        return true
    }

    override fun toString(): String = when (classId) {
        0 -> "<$symbol>"
        else -> super.toString()
    }
}
