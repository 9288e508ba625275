/*
 * Routes lift and lower for values carried in a RustBuffer through liftFromRustBuffer and
 * lowerIntoRustBuffer.
 */
package uniffi.pdb_ffi

public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType = liftFromRustBuffer(value)
    override fun lower(value: KotlinType): RustBuffer.ByValue = lowerIntoRustBuffer(value)
}
