package com.calnoro.personalbridge.ui

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.bridge.FindMyPhone

// 휴대폰 찾기로 벨이 울리는 동안 잠금 화면 위에도 띄우는 화면입니다.
// ringing 이 null 이 되면 화면이 닫힙니다.
class RingingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 잠금 화면 위에서도 보이고 화면이 켜지도록 플래그를 설정합니다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // API 27 and later use activity methods. Older versions need the deprecated window
            // flags below.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        // This applies on every API level and keeps the screen awake while this window is visible.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContent {
            BridgeTheme(false, false) {
                // Collection runs only while the activity is at least STARTED.
                val ringing by FindMyPhone.ringing.collectAsStateWithLifecycle()
                // 울림이 멈추면(ringing 이 null) 화면을 닫습니다.
                LaunchedEffect(ringing) {
                    // This runs again on every change of ringing. It also finishes at once if
                    // ringing is already null when the screen is first drawn.
                    if (ringing == null) finish()
                }
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.errorContainer,
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center,
                    ) {
                        Icon(Icons.Filled.PhoneAndroid, contentDescription = null, modifier = Modifier.size(120.dp))
                        Spacer(Modifier.height(24.dp))
                        Text("이 휴대폰, 여기 있나요?", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(12.dp))
                        // A null or blank message adds nothing, so the message line and its spacer
                        // are left out.
                        val msg = ringing?.takeIf { it.isNotBlank() }
                        if (msg != null) {
                            Text(msg, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onErrorContainer)
                            Spacer(Modifier.height(8.dp))
                        }
                        Text(
                            "벨소리가 계속 울립니다.",
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        Spacer(Modifier.height(40.dp))
                        Button(
                            onClick = { FindMyPhone.stopRinging(this@RingingActivity) },
                            shape = RoundedCornerShape(18.dp),
                        ) {
                            Icon(Icons.Filled.Check, contentDescription = null)
                            Spacer(Modifier.width(8.dp))
                            Text("찾았어요 (중지)", modifier = Modifier.padding(vertical = 6.dp), fontSize = MaterialTheme.typography.titleMedium.fontSize)
                        }
                    }
                }
            }
        }
    }
}
