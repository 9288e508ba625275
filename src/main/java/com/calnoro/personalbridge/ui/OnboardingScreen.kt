package com.calnoro.personalbridge.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Computer
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R

/**
 * First-start screen while no PC is paired: a pager of [PAGES] with dots, and the buttons of
 * [OnboardingContent] (scan a PC's code, use a hotspot, about).
 */
@Composable
fun Onboarding(onScan: () -> Unit, onHotspot: () -> Unit, onAbout: () -> Unit) {
    val pager = rememberPagerState { PAGES.size }
    val scope = rememberCoroutineScope()
    Box(Modifier.fillMaxSize()) {
        OnboardingContent(pager, pager.currentPage == PAGES.lastIndex, scope, onScan, onHotspot, onAbout)(this)
    }
}

/** The onboarding pages in order: welcome first, then the steps to link a PC. */
val PAGES: List<@Composable ColumnScope.() -> Unit> = listOf({ WelcomePage() }, { StepsPage() })

/** One pager page: a scrolling column, centred on both axes, with side margins inside the scroll. */
@Composable
fun OnboardingPage(page: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = Space.xxl),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = page,
    )
}

/** The app's illustration with a title and a line about what it does. */
@Composable
fun WelcomePage() {
    BridgeIllustration(Modifier.width(260.dp).height(170.dp))
    Spacer(Modifier.height(Space.xxl))
    Text(
        stringResource(R.string.onboarding_welcome_title),
        modifier = Modifier.semantics { heading() },
        style = MaterialTheme.typography.headlineSmall,
        textAlign = TextAlign.Center,
    )
    Spacer(Modifier.height(Space.md))
    Text(
        stringResource(R.string.onboarding_welcome_body),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyLarge,
        textAlign = TextAlign.Center,
    )
}

/** The numbered steps to link a PC. */
@Composable
fun StepsPage() {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(R.string.onboarding_steps_title),
            modifier = Modifier.semantics { heading() },
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        StepsPageContent(
            listOf(
                Icons.Outlined.Computer to R.string.onboarding_step_install,
                Icons.Outlined.Wifi to R.string.onboarding_step_network,
                Icons.Outlined.QrCodeScanner to R.string.onboarding_step_scan,
            ),
            0,
        )(this)
    }
}

/** One dot per page; the current one is wider and in the primary colour. */
@Composable
fun PagerDots(current: Int, count: Int, modifier: Modifier = Modifier) {
    val reduceMotion = rememberReducedMotion()
    Row(modifier.clearAndSetSemantics { }, horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
        repeat(count) { i ->
            val width by animateDpAsState(
                if (i == current) 24.dp else 8.dp,
                if (reduceMotion) snap() else tween(250),
                label = "dot",
            )
            Box(
                Modifier.height(8.dp).width(width).clip(CircleShape).background(
                    if (i == current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                ),
            )
        }
    }
}

/** The onboarding art (a phone and a PC joined by a dashed arc), decorative only. */
@Composable
fun BridgeIllustration(modifier: Modifier = Modifier) {
    Canvas(modifier.clearAndSetSemantics { }, onDraw = IllustrationDrawer(MaterialTheme.colorScheme, MaterialTheme.colorScheme.tertiary))
}
