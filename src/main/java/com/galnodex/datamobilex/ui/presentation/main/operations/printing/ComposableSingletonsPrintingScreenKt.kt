/*
 * Provides preview-only composable lambdas for the printing screen. Each screen lambda calls
 * PrintingScreen with a state from rememberPrintingScreenState and a model from
 * getPrintingPreviewViewModel, and each preview-content lambda wraps one of them in AppScaffold.
 * The two screens share the currency, the Attrs labels and the MAIN view type, and differ only in
 * content state, USUAL versus WAIT_SCAN. @JvmField makes each lambda a plain static field of the
 * object.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Preview contents of the printing screen.
object ComposableSingletonsPrintingScreenKt {
    /**
     * Sample data is passed to Attrs as thirteen strings: ten numbered attributes and then three
     * additional-price labels. Edit waitScanScreen the same way if both previews are to show
     * identical data.
     */
    @JvmField
    val usualContentScreen: @Composable () -> Unit = {
        PrintingScreen(
            state = rememberPrintingScreenState(
                currency = "руб.",
                attrs = Attrs(
                    "Атрибут1",
                    "Атрибут2",
                    "Атрибут3",
                    "Атрибут4",
                    "Атрибут5",
                    "Атрибут6",
                    "Атрибут7",
                    "Атрибут8",
                    "Атрибут9",
                    "Атрибут10",
                    "Дополнительная цена №1",
                    "Дополнительная цена №2",
                    "Дополнительная цена №3",
                ),
                state = PrintingScreenState.ContentState.USUAL,
                screenViewType = ScreenViewType.MAIN
            ),
            model = getPrintingPreviewViewModel()
        )
    }

    /**
     * Puts usualContentScreen inside AppScaffold so the preview shows the app's scaffold; the receiver data
     * is not used.
     */
    @JvmField
    val usualContentPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(content = usualContentScreen)
    }

    /**
     * Same attributes as usualContentScreen, but in the waiting-for-scan state with billing "123" enabled.
     */
    @JvmField
    val waitScanScreen: @Composable () -> Unit = {
        PrintingScreen(
            state = rememberPrintingScreenState(
                currency = "руб.",
                attrs = Attrs(
                    "Атрибут1",
                    "Атрибут2",
                    "Атрибут3",
                    "Атрибут4",
                    "Атрибут5",
                    "Атрибут6",
                    "Атрибут7",
                    "Атрибут8",
                    "Атрибут9",
                    "Атрибут10",
                    "Дополнительная цена №1",
                    "Дополнительная цена №2",
                    "Дополнительная цена №3",
                ),
                state = PrintingScreenState.ContentState.WAIT_SCAN,
                screenViewType = ScreenViewType.MAIN
            ),
            model = getPrintingPreviewViewModel(),
        )
    }

    /**
     * Scaffolded counterpart of waitScanScreen.
     */
    @JvmField
    val waitScanPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(content = waitScanScreen)
    }
}
