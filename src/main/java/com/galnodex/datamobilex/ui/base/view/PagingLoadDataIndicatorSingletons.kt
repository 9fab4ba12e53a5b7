package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Composable lambda instances shared by PagingLoadDataIndicator.kt.
 */
internal object PagingLoadDataIndicatorSingletons {
    /**
     * Held in an object so one lambda instance is created and reused; it only forwards to
     * PagingLoadDataIndicatorContent with no arguments.
     */
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
    internal val indicator: @Composable () -> Unit = {
        PagingLoadDataIndicatorContent.invoke()
    }

    /**
     * Preview content: the indicator with all its default arguments.
     */
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
    internal val preview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        PagingLoadDataIndicator()
    }
}
