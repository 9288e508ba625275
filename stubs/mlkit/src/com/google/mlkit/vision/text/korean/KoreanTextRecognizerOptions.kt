// Stand-in for com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions of
// com.google.mlkit:text-recognition-korean, which no registry here serves. Written for this
// project; only the members the app calls, plus what TextRecognizerOptionsInterface requires.
//
// The real options select the Korean recognizer model. No Korean model is served here, so the
// values below only name it: TextRecognition.getClient(...) accepts them, and recognizing an image
// with them fails where the model cannot be loaded.
package com.google.mlkit.vision.text.korean

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import java.util.concurrent.Executor

class KoreanTextRecognizerOptions private constructor(private val executor: Executor?) : TextRecognizerOptionsInterface {

    class Builder {
        private var executor: Executor? = null

        fun setExecutor(executor: Executor) = apply { this.executor = executor }

        fun build() = KoreanTextRecognizerOptions(executor)
    }

    override fun getLoggingEventId(): Int = 0

    override fun getLoggingLanguageOption(): Int = TextRecognizerOptionsInterface.LATIN_AND_KOREAN

    override fun getConfigLabel(): String = "korean"

    override fun getLanguageHint(): String = "ko"

    override fun getLoggingLibraryName(): String = "text-recognition-korean"

    override fun getLoggingLibraryNameForOptionalModule(): String = "optional-module-text-korean"

    override fun getModuleId(): String = "com.google.mlkit.dynamite.text.korean"

    override fun getExecutor(): Executor? = executor

    override fun getIsThickClient(): Boolean = true
}
