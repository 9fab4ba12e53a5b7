package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.tooling.preview.PreviewDynamicColors
import androidx.compose.ui.tooling.preview.PreviewLightDark

/** Предпросмотр в светлой и тёмной теме, а также с динамическими цветами. */
@PreviewLightDark
@PreviewDynamicColors
annotation class PreviewCombinedWithDynamic
