package com.calnoro.personalbridge.bridge

/**
 * 수신 파일의 표시 이름/상대 경로 다듬기.
 */
object SavePolicy {
    // 사진 컬렉션에 둘 이미지 MIME.
    val GALLERY_IMAGES = setOf(
        "image/jpeg", "image/png", "image/gif", "image/webp", "image/heic", "image/heif",
        "image/avif", "image/bmp", "image/x-ms-bmp", "image/x-adobe-dng", "image/dng")

    // 확장자 → MIME 보충 표.
    val EXTRA_MIME = mapOf(
        "heic" to "image/heic", "heif" to "image/heif", "avif" to "image/avif", "webp" to "image/webp",
        "dng" to "image/x-adobe-dng",
        "mkv" to "video/x-matroska", "webm" to "video/webm", "mov" to "video/quicktime", "m4v" to "video/mp4", "3gp" to "video/3gpp",
        "hwp" to "application/x-hwp", "hwpx" to "application/haansofthwpx")

    /** 파일시스템/MediaStore에 안전한 이름으로 다듬기(구분자·제어문자 제거). */
    fun clean(raw: String): String =
        raw.replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_").trim().trim('.').trim()
            .takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: ""

    /**
     * 상대 경로 조립: [컬렉션 기본]/Personal Bridge/[발신 상대경로]/.
     * 발신 상대경로의 각 구성요소를 [clean]으로 다듬어 120자로 자르고,
     * 빈 것은 버린 뒤 최대 8단계만 쓴다.
     */
    fun relativePath(collection: SaveCollection, parentRel: String?): String {
        // Both separators split the path. ".." and "." clean to empty and are dropped, so
        // "a\\b/../c" gives a, b, c.
        val parts = (parentRel ?: "").split('/', '\\')
            .map { clean(it).take(120) }.filter { it.isNotEmpty() }.take(8)
        // The result always ends with "/". A null or empty parentRel gives "<topDir>/Personal
        // Bridge/".
        return (listOf(collection.topDir, "Personal Bridge") + parts).joinToString("/", postfix = "/")
    }
}
