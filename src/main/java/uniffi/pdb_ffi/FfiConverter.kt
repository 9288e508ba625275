/*
 * Turns Kotlin values into the forms passed across the native boundary, and back again. Fixed-size
 * scalars go straight through lift and lower. Compound values are serialized with write and read
 * into a RustBuffer in big-endian order. The composite converters here build on the scalar ones by
 * calling their read, write and allocationSize in a fixed field order, so both sides must agree on
 * that order. allocationSize has to cover everything write emits, because lowerIntoRustBuffer
 * allocates that size before writing.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Moves one Kotlin type across the boundary: lift/lower for the FFI type, read/write for its
 * big-endian form inside a RustBuffer.
 */
public interface FfiConverter<KotlinType, FfiType> {
    // Upper bound on the bytes that write produces for value.
    fun allocationSize(value: KotlinType): ULong

    /**
     * Allocates allocationSize bytes, writes into them and sets len to the bytes actually written.
     * If write throws, the buffer is freed before the exception propagates.
     */
    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            // The order is set explicitly so every multi-byte put is big-endian, matching what
            // read expects.
            val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).also {
                it.order(ByteOrder.BIG_ENDIAN)
            }
            write(value, bbuf)
            // len can be smaller than capacity because allocationSize is only an upper bound; for
            // a Boolean both are 1.
            rbuf.writeField("len", bbuf.position().toLong())
            return rbuf
        } catch (e: Throwable) {
            RustBuffer.free(rbuf)
            throw e
        }
    }

    // Reads the whole buffer into one value and frees it; leftover bytes are a protocol fault.
    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            // read has to consume exactly the encoded bytes; whether it succeeds, leaves bytes
            // over or throws, the finally block frees rbuf.
            val item = read(byteBuf)
            if (byteBuf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBuffer.free(rbuf)
        }
    }

    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    fun write(value: KotlinType, buf: ByteBuffer)
}

/**
 * UByte and Byte share the same bits: 255u lowers to -1 and lifts back to 255u.
 */
public object FfiConverterUByte : FfiConverter<UByte, Byte> {
    override fun lift(value: Byte): UByte = value.toUByte()
    override fun read(buf: ByteBuffer): UByte = lift(buf.get())
    override fun lower(value: UByte): Byte = value.toByte()
    override fun allocationSize(value: UByte) = 1UL
    override fun write(value: UByte, buf: ByteBuffer) {
        buf.put(value.toByte())
    }
}

/**
 * Reinterprets the bits, so 4000000000u lowers to -294967296 and lifts back unchanged.
 */
public object FfiConverterUInt : FfiConverter<UInt, Int> {
    override fun lift(value: Int): UInt = value.toUInt()
    override fun read(buf: ByteBuffer): UInt = lift(buf.getInt())
    override fun lower(value: UInt): Int = value.toInt()
    override fun allocationSize(value: UInt) = 4UL
    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(value.toInt())
    }
}

public object FfiConverterULong : FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong = value.toULong()
    override fun read(buf: ByteBuffer): ULong = lift(buf.getLong())
    override fun lower(value: ULong): Long = value.toLong()
    override fun allocationSize(value: ULong) = 8UL
    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}

public object FfiConverterFloat : FfiConverter<Float, Float> {
    override fun lift(value: Float): Float = value
    override fun read(buf: ByteBuffer): Float = buf.getFloat()
    override fun lower(value: Float): Float = value
    override fun allocationSize(value: Float) = 4UL
    override fun write(value: Float, buf: ByteBuffer) {
        buf.putFloat(value)
    }
}

public object FfiConverterDouble : FfiConverter<Double, Double> {
    override fun lift(value: Double): Double = value
    override fun read(buf: ByteBuffer): Double = buf.getDouble()
    override fun lower(value: Double): Double = value
    override fun allocationSize(value: Double) = 8UL
    override fun write(value: Double, buf: ByteBuffer) {
        buf.putDouble(value)
    }
}

/**
 * Lowers to 1 or 0; on lift any non-zero byte counts as true, not only 1.
 */
public object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    override fun lift(value: Byte): Boolean = value.toInt() != 0
    override fun read(buf: ByteBuffer): Boolean = lift(buf.get())
    override fun lower(value: Boolean): Byte = if (value) 1.toByte() else 0.toByte()
    override fun allocationSize(value: Boolean) = 1UL
    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}

// Bytes carry an i32 length prefix, even at top level.
public object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    /**
     * Reads the i32 length, then exactly that many bytes. A negative length makes ByteArray throw,
     * and too few remaining bytes make get throw. Example: [1, 2, 3] is 00 00 00 03 01 02 03,
     * seven bytes, which matches allocationSize.
     */
    override fun read(buf: ByteBuffer): ByteArray {
        val len = buf.getInt()
        val byteArr = ByteArray(len)
        buf.get(byteArr)
        return byteArr
    }
    override fun allocationSize(value: ByteArray): ULong = 4UL + value.size.toULong()
    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}

// An optional is a 0/1 tag byte followed by the value when present.
public open class FfiConverterOptional<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<T?> {
    /**
     * Any tag other than 0 is treated as present.
     */
    override fun read(buf: ByteBuffer): T? = if (buf.get().toInt() == 0) null else inner.read(buf)
    /**
     * Example: null takes 1 byte, while a present 3-byte array takes 1 + 4 + 3 = 8.
     */
    override fun allocationSize(value: T?): ULong = if (value == null) 1UL else 1UL + inner.allocationSize(value)
    override fun write(value: T?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            inner.write(value, buf)
        }
    }
}

public object FfiConverterOptionalString : FfiConverterOptional<String>(FfiConverterString)

public object FfiConverterOptionalByteArray : FfiConverterOptional<ByteArray>(FfiConverterByteArray)

public object FfiConverterOptionalTypeCameraFrame : FfiConverterOptional<CameraFrame>(FfiConverterTypeCameraFrame)

public object FfiConverterOptionalTypeGeoFix : FfiConverterOptional<GeoFix>(FfiConverterTypeGeoFix)

// A map is an i32 count followed by key/value pairs.
public object FfiConverterMapStringString : FfiConverterRustBuffer<Map<String, String>> {
    /**
     * Each entry is read key first, then value. A repeated key keeps its last value, so the map
     * can hold fewer than len entries.
     */
    override fun read(buf: ByteBuffer): Map<String, String> {
        val len = buf.getInt()
        return buildMap(len) {
            repeat(len) {
                val k = FfiConverterString.read(buf)
                put(k, FfiConverterString.read(buf))
            }
        }
    }
    override fun allocationSize(value: Map<String, String>): ULong = 4UL +
        value.entries.sumOf { FfiConverterString.allocationSize(it.key) + FfiConverterString.allocationSize(it.value) }
    override fun write(value: Map<String, String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // The count is written first so read knows how many pairs follow; the pairs go out in the
        // map's iteration order.
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterString.write(v, buf)
        }
    }
}

public object FfiConverterTypeReport : FfiConverterRustBuffer<Report> {
    /**
     * The four ULongs are passed positionally, so Report's constructor must take them in the order
     * write emits: files, bytes, resumedBytes, elapsedMs.
     */
    override fun read(buf: ByteBuffer): Report = Report(
        FfiConverterULong.read(buf),
        FfiConverterULong.read(buf),
        FfiConverterULong.read(buf),
        FfiConverterULong.read(buf),
    )
    /**
     * Four 8-byte ULongs, so always 32 bytes whatever the values.
     */
    override fun allocationSize(value: Report) = 32UL
    override fun write(value: Report, buf: ByteBuffer) {
        FfiConverterULong.write(value.`files`, buf)
        FfiConverterULong.write(value.`bytes`, buf)
        FfiConverterULong.write(value.`resumedBytes`, buf)
        FfiConverterULong.write(value.`elapsedMs`, buf)
    }
}
