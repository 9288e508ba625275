/*
 * Lays out the onboarding screen as one column: a top row holding Skip, a pager that takes the
 * leftover height, a row of page dots and a stack of action buttons. Which buttons appear depends
 * only on the isLast flag supplied by the caller, not on the pager's position, so the caller must
 * keep that flag in step with the page being shown. Page changes run as animations launched in the
 * given coroutine scope. Scan, hotspot and about clicks go straight to the caller's callbacks.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calnoro.personalbridge.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the onboarding screen: top button row, pager, page dots and the action buttons.
 */
internal class OnboardingContent(
    private val pager: PagerState,
    private val isLast: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onScan: () -> Unit,
    private val onHotspot: () -> Unit,
    private val onAbout: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // imePadding lifts the whole column above the on-screen keyboard while it is open.
        Column(
            modifier = Modifier.fillMaxSize().imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Space.sm),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                if (!isLast) {
                    // animateScrollToPage is a suspend function, so the click launches it in the
                    // supplied scope because an onClick handler cannot call it directly.
                    TextButton(
                        onClick = {
                            coroutineScope.launch { pager.animateScrollToPage(1) }
                        },
                    ) {
                        Text(stringResource(id = R.string.skip))
                    }
                } else {
                    // Keeps the row at about the height of the Skip button it replaces, so the
                    // pager below does not shift up on the last page.
                    Spacer(modifier = Modifier.height(48.dp))
                }
            }

            // The page count comes from the PagerState and each index is looked up in PAGES, so
            // the state must never report more pages than PAGES holds.
            HorizontalPager(
                state = pager,
                modifier = Modifier.weight(1f),
            ) { i ->
                OnboardingPage(page = PAGES[i])
            }

            // One dot per page of PAGES.
            PagerDots(
                pager.currentPage,
                PAGES.size,
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = Space.lg),
            )

            Column(
                modifier = Modifier.padding(horizontal = Space.xxl),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Scan is offered on every page. It is the filled primary button on the last page
                // and an outlined secondary button below Next on the others.
                if (isLast) {
                    Button(
                        onClick = onScan,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 56.dp),
                        shape = MaterialTheme.shapes.large,
                    ) {
                        // No content description is set, since the text beside the icon already
                        // names the action.
                        Icon(imageVector = Icons.Outlined.QrCodeScanner, contentDescription = null)
                        Spacer(modifier = Modifier.width(Space.sm))
                        Text(
                            stringResource(id = R.string.onboarding_done),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                } else {
                    // currentPage is read at click time, so a click on page 0 animates to page 1,
                    // and a click on page 1 animates to page 2.
                    Button(
                        onClick = {
                            coroutineScope.launch { pager.animateScrollToPage(pager.currentPage + 1) }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 56.dp),
                        shape = MaterialTheme.shapes.large,
                    ) {
                        Text(
                            stringResource(id = R.string.onboarding_next),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    OutlinedButton(
                        onClick = onScan,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = Space.sm)
                            .heightIn(min = 48.dp),
                        shape = MaterialTheme.shapes.large,
                    ) {
                        Icon(imageVector = Icons.Outlined.QrCodeScanner, contentDescription = null)
                        Spacer(modifier = Modifier.width(Space.sm))
                        Text(stringResource(id = R.string.onboarding_link_now))
                    }
                }

                // The hotspot and about buttons sit outside the isLast branches, so they appear on
                // every page.
                TextButton(
                    onClick = onHotspot,
                    modifier = Modifier.heightIn(min = 48.dp),
                ) {
                    Text(
                        text = stringResource(id = R.string.onboarding_hotspot_link),
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }

                TextButton(onClick = onAbout) {
                    Text(stringResource(id = R.string.about_open))
                }
                // Leaves a small gap below the last button before the bottom edge.
                Spacer(modifier = Modifier.height(Space.sm))
            }
        }
    }
}
