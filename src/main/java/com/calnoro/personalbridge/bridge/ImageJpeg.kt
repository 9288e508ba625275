package com.calnoro.personalbridge.bridge

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream

/** JPEG quality of camera frames sent to a PC. */
private const val JPEG_QUALITY = 80

/**
 * One camera frame as JPEG bytes, in the sensor's own orientation, or null if the frame could
 * not be converted. YUV frames are compressed directly, JPEG frames are copied, and any other
 * format (the RGBA frames CameraShare asks for) goes through a Bitmap. Does not close [image].
 */
fun imageToJpeg(image: ImageProxy): ByteArray? = try {
    when (image.format) {
        ImageFormat.YUV_420_888 -> yuvToJpeg(image)
        ImageFormat.JPEG -> {
            val buffer = image.planes[0].buffer
            ByteArray(buffer.remaining()).also { buffer.get(it) }
        }
        else -> {
            val bitmap = image.toBitmap()
            try {
                ByteArrayOutputStream().use { out ->
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) out.toByteArray() else null
                }
            } finally {
                bitmap.recycle()
            }
        }
    }
} catch (t: Throwable) {
    null
}

/** YUV_420_888 → NV21 (V and U interleaved after the Y plane) → [YuvImage.compressToJpeg]. */
private fun yuvToJpeg(image: ImageProxy): ByteArray? {
    val w = image.width
    val h = image.height
    val nv21 = ByteArray(w * h * 3 / 2)
    val (yPlane, uPlane, vPlane) = image.planes
    // The Y plane row by row, skipping any row padding.
    val y = yPlane.buffer
    var pos = 0
    for (row in 0 until h) {
        for (col in 0 until w) {
            nv21[pos++] = y.get(row * yPlane.rowStride + col * yPlane.pixelStride)
        }
    }
    // Chroma at half resolution in both directions, V first as NV21 wants.
    val u = uPlane.buffer
    val v = vPlane.buffer
    for (row in 0 until h / 2) {
        for (col in 0 until w / 2) {
            nv21[pos++] = v.get(row * vPlane.rowStride + col * vPlane.pixelStride)
            nv21[pos++] = u.get(row * uPlane.rowStride + col * uPlane.pixelStride)
        }
    }
    return ByteArrayOutputStream().use { out ->
        if (YuvImage(nv21, ImageFormat.NV21, w, h, null).compressToJpeg(Rect(0, 0, w, h), JPEG_QUALITY, out)) {
            out.toByteArray()
        } else {
            null
        }
    }
}
