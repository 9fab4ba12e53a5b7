/*
 * Defines three Compose preview bodies for the KI check screen. Each one opens AppScaffold in
 * preview mode, builds a screen state with getPreviewScreenState and fixed sample data, and passes
 * it to CheckKiScreenContent. No preview reads live data or shares state with another, so each one
 * renders on its own.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.CrptCategory
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Shows the waiting-for-scan state, which is the only preview that passes no KiInfo argument.
 */
internal val waitScanKiPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    {
        AppScaffold(isPreview = true) {
            // Only the ScreenState value is given here, so the other parts of the state come from
            // getPreviewScreenState's own defaults.
            val kiScreenState =
                getPreviewScreenState(
                    CheckKiScreenState.ScreenState.WAIT_SCAN_KI
                )
            // rememberScrollState is called inside the composition because it must run in a
            // composable scope, and it keeps the scroll position across recompositions.
            val scrollState = rememberScrollState()
            CheckKiScreenContent(kiScreenState, scrollState)
        }
    }

/**
 * Shows the KI information state with a sample CrptResult that carries MarkStatus.APPLIED and
 * MarkFormatStatus.VERIFIED.
 */
internal val showKiInfoPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    {
        AppScaffold(isPreview = true) {
            // The second timestamp argument is the current timestampInSeconds() value plus 20. The
            // arguments are positional, so their order must match CrptResult's constructor.
            val kiScreenState =
                getPreviewScreenState(
                    CheckKiScreenState.ScreenState.SHOW_KI_INFO,
                    CheckKiScreenState.KiInfo(
                        CrptResult(
                            true,
                            false,
                            "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
                            CrptCategory.MILK,
                            timestampInSeconds(),
                            timestampInSeconds() + 20,
                            "Прилавок у остановки",
                            "Хозяин прилавка у остановки",
                            "123321123",
                            true,
                            MarkStatus.APPLIED,
                            "Очень вкусный чебурек, но, возможно, он уже протух",
                            false,
                        ),
                        "wq0onr7cimowrun0wimrun0jmipunjp9u09ewr90cnr9cee8r9we8cr90w0e98nr84nr80473ct",
                        CheckKiSource.WITH_TOKEN,
                        MarkFormatStatus.VERIFIED,
                    ),
                )
            val scrollState = rememberScrollState()
            CheckKiScreenContent(kiScreenState, scrollState)
        }
    }

/**
 * Differs from showKiInfoPreview in four arguments: the second Boolean is true, the second
 * timestamp is now minus 60000 instead of plus 20, the mark status is INTRODUCED and the format
 * status is NOT_VERIFIED.
 */
internal val showKiInfoNotVerifiedPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    {
        AppScaffold(isPreview = true) {
            // All other arguments equal showKiInfoPreview's, so any visual difference between the
            // two previews comes from those four values.
            val kiScreenState =
                getPreviewScreenState(
                    CheckKiScreenState.ScreenState.SHOW_KI_INFO,
                    CheckKiScreenState.KiInfo(
                        CrptResult(
                            true,
                            true,
                            "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
                            CrptCategory.MILK,
                            timestampInSeconds(),
                            timestampInSeconds() - 60000,
                            "Прилавок у остановки",
                            "Хозяин прилавка у остановки",
                            "123321123",
                            true,
                            MarkStatus.INTRODUCED,
                            "Очень вкусный чебурек, но, возможно, он уже протух",
                            false,
                        ),
                        "wq0onr7cimowrun0wimrun0jmipunjp9u09ewr90cnr9cee8r9we8cr90w0e98nr84nr80473ct",
                        CheckKiSource.WITH_TOKEN,
                        MarkFormatStatus.NOT_VERIFIED,
                    ),
                )
            val scrollState = rememberScrollState()
            CheckKiScreenContent(kiScreenState, scrollState)
        }
    }
