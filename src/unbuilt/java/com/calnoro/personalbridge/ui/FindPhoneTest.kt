/*
 * Rings the phone through FindMyPhone using the localized test message.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.FindMyPhone

private suspend fun findPhoneTest(ctx: Context) =
    FindMyPhone.ring(5, ctx, ctx.getString(R.string.findphone_test_message))
