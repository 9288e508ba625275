package com.calnoro.personalbridge.update

import java.security.MessageDigest

/** Update decisions with no Android dependencies. */
object UpdatePolicy {
    // Semantic Versioning 2.0.0 (numeric identifiers have no leading zeros) with an
    // optional leading lowercase "v". Build metadata (+...) is accepted but not kept,
    // so it plays no part in ordering.
    @JvmField
    val SEMVER = Regex(
        "^v?(0|[1-9]\\d*)\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)" +
            "(?:-([0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*))?(?:\\+[0-9A-Za-z.-]+)?$",
    )

    // 64 lowercase hex characters, i.e. a SHA-256 digest.
    @JvmField
    val HEX64 = Regex("^[0-9a-f]{64}$")

    /** Case-insensitive equality of two digest strings, compared with [MessageDigest.isEqual]. */
    fun sameDigest(a: String, b: String): Boolean = MessageDigest.isEqual(
        a.lowercase().toByteArray(),
        b.lowercase().toByteArray(),
    )

    /**
     * Orderable semver version: [core] holds major, minor and patch; [pre] holds the
     * pre-release identifiers and is empty for a release. `compareTo` returns -1 / 0 / 1.
     */
    class Version(val core: List<Long>, val pre: List<String>) : Comparable<Version> {
        // Cores are compared field by field and the first difference decides, so 1.2.3 < 1.10.0
        // because 2 < 10; only equal cores reach the pre-release comparison.
        override fun compareTo(other: Version): Int =
            core.zip(other.core)
                .fold(0) { acc, (x, y) -> if (acc != 0) acc else x.compareTo(y) }
                .takeIf { it != 0 }
                ?: comparePrerelease(pre, other.pre)

        override fun equals(other: Any?) = other is Version && compareTo(other) == 0
        // Hashing only the core stays consistent with equals, since equal versions have equal
        // cores; 1.0.0 and 1.0.0-rc.1 simply share a hash.
        override fun hashCode() = core.hashCode()

        // A release (no pre-release) sorts after any pre-release of the same core;
        // pre-release identifiers compare field by field, then by count.
        private fun comparePrerelease(a: List<String>, b: List<String>): Int {
            // Example: 1.0.0-alpha < 1.0.0-alpha.1 < 1.0.0-beta < 1.0.0.
            return when {
                a.isEmpty() && b.isEmpty() -> 0
                a.isEmpty() -> 1
                b.isEmpty() -> -1
                else -> a.zip(b)
                    .fold(0) { acc, (x, y) -> if (acc != 0) acc else compareIdent(x, y) }
                    .takeIf { it != 0 }
                    ?: a.size.compareTo(b.size)
            }
        }

        // Numeric < alphanumeric; numeric by value; alphanumeric lexically.
        private fun compareIdent(x: String, y: String): Int {
            val xn = x.all(Char::isDigit)
            val yn = y.all(Char::isDigit)
            return when {
                // BigInteger keeps long numeric identifiers from overflowing and compares them by
                // value: 10 > 9, although "10" < "9" as text.
                xn && yn -> x.toBigInteger().compareTo(y.toBigInteger())
                xn -> -1
                yn -> 1
                else -> x.compareTo(y)
            }
        }
    }

    /**
     * Parse "[v]X.Y.Z[-pre][+build]" → [Version]; null on anything that is not valid
     * semver 2.0.0 or whose numbers do not fit in a Long.
     */
    fun parse(raw: String): Version? {
        val m = SEMVER.matchEntire(raw) ?: return null
        // This return exits parse, not just the lambda, so a number past Long.MAX_VALUE makes the
        // whole parse null.
        val numbers = (1..3).map { m.groupValues[it].toLongOrNull() ?: return null }
        // Group 4 is empty without a pre-release; "rc.1" splits to ["rc", "1"].
        val pre = m.groupValues[4].takeIf { it.isNotEmpty() }?.split('.') ?: emptyList()
        return Version(numbers, pre)
    }
}
