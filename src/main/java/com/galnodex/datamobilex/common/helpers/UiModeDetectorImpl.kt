/*
 * Turns an AppOrientation into one of four UiMode values. The orientation gives portrait or
 * landscape, and the R.bool.is_tablet resource gives tablet or phone. Both portrait variants and
 * both landscape variants are treated the same. For example, REVERSE_LANDSCAPE on a device whose
 * resources set is_tablet true gives TABLET_LANDSCAPE.
 */
package com.galnodex.datamobilex.common.helpers

import android.content.Context

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AppOrientation
import com.galnodex.datamobilex.common.enums.AppOrientation.LANDSCAPE
import com.galnodex.datamobilex.common.enums.AppOrientation.PORTRAIT
import com.galnodex.datamobilex.common.enums.AppOrientation.REVERSE_LANDSCAPE
import com.galnodex.datamobilex.common.enums.AppOrientation.REVERSE_PORTRAIT
import com.galnodex.datamobilex.theme.UiMode
import com.galnodex.datamobilex.theme.UiMode.PHONE_LANDSCAPE
import com.galnodex.datamobilex.theme.UiMode.PHONE_PORTRAIT
import com.galnodex.datamobilex.theme.UiMode.TABLET_LANDSCAPE
import com.galnodex.datamobilex.theme.UiMode.TABLET_PORTRAIT

class UiModeDetectorImpl(private val context: Context) : UiModeDetector {
    /**
     * The when covers every AppOrientation value shown, with no else branch, so adding an
     * orientation will fail to compile until it is mapped here.
     */
    override fun detect(orientation: AppOrientation): UiMode =
        when(orientation) {
            PORTRAIT, REVERSE_PORTRAIT -> {
                // The flag is read again from the context's resources on each call, so its value
                // follows the resource qualifiers of the configuration that is current at that
                // moment.
                when(context.resources.getBoolean(R.bool.is_tablet)) {
                    true -> TABLET_PORTRAIT
                    false -> PHONE_PORTRAIT
                }
            }
            LANDSCAPE, REVERSE_LANDSCAPE -> {
                when(context.resources.getBoolean(R.bool.is_tablet)) {
                    true -> TABLET_LANDSCAPE
                    false -> PHONE_LANDSCAPE
                }
            }
        }
}
