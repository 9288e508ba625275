package com.calnoro.personalbridge.ui

import android.content.Context

/** Opens [url] in an external app; failures (e.g. no app to handle it) are ignored. */
private fun openLink(ctx: Context, url: String) {
    runCatching {
        // FLAG_ACTIVITY_NEW_TASK is needed because ctx may not be an Activity. Starting an
        // activity from such a context without it throws.
        ctx.startActivity(
            android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Opens the privacy policy page for [lang]. */
internal fun openPrivacyPolicy(ctx: Context, lang: String) =
    openLink(ctx, "https://appsite.example/" + lang + "/privacy/")

/** Opens the terms page for [lang]. */
internal fun openTerms(ctx: Context, lang: String) =
    openLink(ctx, "https://appsite.example/" + lang + "/terms/")
