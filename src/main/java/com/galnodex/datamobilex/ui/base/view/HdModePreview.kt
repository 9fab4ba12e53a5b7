package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.tooling.preview.Preview

/** Предпросмотр на экране HD (720×1280 px при плотности xhdpi). */
@Preview(name = "HD", widthDp = 360, heightDp = 640)
annotation class HdModePreview
