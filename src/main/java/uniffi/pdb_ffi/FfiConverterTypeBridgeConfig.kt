/*
 * Encodes a BridgeConfig as its four string fields followed by the enableMdns flag, each in its
 * own converter's format, with no field names or separators. Read must consume the fields in
 * exactly the order write emits them.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeBridgeConfig: FfiConverterRustBuffer<BridgeConfig> {
    override fun read(buf: ByteBuffer): BridgeConfig {
        // The arguments are positional, so they must match the order of BridgeConfig's constructor
        // and the write order below.
        return BridgeConfig(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * This is a sum of per-field bounds, with strings at 3 bytes per char plus 4, so empty strings
     * need 16 plus the flag's size.
     */
    override fun allocationSize(value: BridgeConfig): ULong {
        return (
            FfiConverterString.allocationSize(value.dataDir) +
            FfiConverterString.allocationSize(value.downloadDir) +
            FfiConverterString.allocationSize(value.deviceName) +
            FfiConverterString.allocationSize(value.deviceType) +
            FfiConverterBoolean.allocationSize(value.enableMdns)
        )
    }

    override fun write(value: BridgeConfig, buf: ByteBuffer) {
            FfiConverterString.write(value.dataDir, buf)
            FfiConverterString.write(value.downloadDir, buf)
            FfiConverterString.write(value.deviceName, buf)
            FfiConverterString.write(value.deviceType, buf)
            FfiConverterBoolean.write(value.enableMdns, buf)
    }
}
