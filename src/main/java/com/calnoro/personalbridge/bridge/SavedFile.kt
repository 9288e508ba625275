package com.calnoro.personalbridge.bridge

import android.net.Uri

/** 수신한 파일 1개가 MediaStore에 저장된 결과. */
data class SavedFile(
    val uri: Uri,
    val name: String,     // 실제 저장된 표시 이름
    val mime: String,
    val size: Long,
    val location: String, // 사람이 읽는 "표시 경로"
    val public: Boolean,  // 공개(미디어) 컬렉션에 기록됐는가
)
