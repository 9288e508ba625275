package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnoro.personalbridge.R
import java.util.Locale

/**
 * App info and links: the app's name and version, the website, privacy policy and terms, and the
 * contacts for businesses (LinkOrSettingsAction 0–2, openPrivacyPolicy, openTerms).
 */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val version = remember {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""
    }
    // The policy pages exist per language.
    val lang = Locale.getDefault().language
    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.about_title), onBack)
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = Space.lg),
            contentPadding = PaddingValues(bottom = Space.xxl),
            verticalArrangement = Arrangement.spacedBy(Space.md),
        ) {
            item {
                Column {
                    Text(stringResource(R.string.app_name), style = MaterialTheme.typography.titleLarge)
                    Text(stringResource(R.string.about_version, version), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(Space.sm))
                    Text(stringResource(R.string.privacy_line), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            item {
                OutlinedButton(onClick = LinkOrSettingsAction(context, 0)) {
                    Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null)
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.about_link))
                }
            }
            item {
                Row {
                    TextButton(onClick = { openPrivacyPolicy(context, lang) }) { Text(stringResource(R.string.about_privacy)) }
                    TextButton(onClick = { openTerms(context, lang) }) { Text(stringResource(R.string.about_terms)) }
                }
            }
            item {
                Text(
                    stringResource(R.string.about_business),
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
            item {
                Row {
                    TextButton(onClick = LinkOrSettingsAction(context, 1)) { Text(stringResource(R.string.about_contact)) }
                    TextButton(onClick = LinkOrSettingsAction(context, 2)) { Text(stringResource(R.string.about_biz_check)) }
                }
            }
        }
    }
}
