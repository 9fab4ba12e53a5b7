/*
 * Holds three composable lambdas that render sample content with PreviewHelper.PreviewHelperData
 * as their receiver: the full serial-number entry screen, a column of serial-number rows, and the
 * bottom bar. Each is a stored value, so it is drawn only when invoked with a receiver.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Suppress("ktlint")
object ComposableSingletonsDocEnterSnScreen {
    /**
     * Wraps the screen in AppScaffold with an empty ScanInfo, passing null and false positionally
     * between the named arguments.
     */
    internal val lambda1: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        @Composable { AppScaffold(content = {
            DocEnterSnScreen(
                viewModel = getPreviewViewModel(scanManager),
                details = PreviewHelper.getDocDetails(),
                scanInfo = ScanInfo(),
                null,
                false,
                state = getPreviewScreenState()
            )
        }) }

    internal val lambda2: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        @Composable {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // All rows share one serial and vary only weights: measured 0 against 1200,
                // 999.999 below 1200, 999.999 equal to itself, and 1500 above 1200. Each trailing
                // lambda is empty.
                SnItemView(sn = DMSn(sn = "0000000009", weight = 1200f, measWeight = 0f)) { }
                SnItemView(sn = DMSn(sn = "0000000009", weight = 1200f, measWeight = 999.999f)) { }
                SnItemView(sn = DMSn(sn = "0000000009", weight = 999.999f, measWeight = 999.999f)) { }
                SnItemView(sn = DMSn(sn = "0000000009", weight = 1200f, measWeight = 1500f)) { }
            }
        }

    internal val lambda3: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        @Composable { DocEnterSnBottomBar(null, null, SnMode.SINGLE_SN, null, {}, {}, {}, {}) }
}
