package com.galnodex.datamobilex.common.helpers

import androidx.compose.ui.tooling.preview.Preview

/*
   Аннотация для предпросмотра макета в соответствии с классом устройства
   (телефон в портретной/ландшафтной ориентациях и планшет в портретной/ландшафтной ориентациях)
*/

// Heights
const val PREVIEW_USUAL_LANDSCAPE_HEIGHT = 400
const val PREVIEW_TABLET_PORTRAIT_HEIGHT = 1280
const val PREVIEW_TABLET_LANDSCAPE_HEIGHT = 800

// Widths
const val PREVIEW_USUAL_LANDSCAPE_WIDTH = 800
/**
 * Tablet sizes mirror each other in the same way: 800×1280 dp portrait, 1280×800 dp landscape.
 */
const val PREVIEW_TABLET_PORTRAIT_WIDTH = 800
const val PREVIEW_TABLET_LANDSCAPE_WIDTH = 1280

/**
 * Phone portrait reuses the landscape constants with width and height swapped: 400×800 dp against
 * 800×400 dp for landscape.
 */
@Preview(name = "Phone Portrait", widthDp = PREVIEW_USUAL_LANDSCAPE_HEIGHT, heightDp = PREVIEW_USUAL_LANDSCAPE_WIDTH)
@Preview(name = "Phone Landscape", widthDp = PREVIEW_USUAL_LANDSCAPE_WIDTH, heightDp = PREVIEW_USUAL_LANDSCAPE_HEIGHT)
@Preview(name = "Tablet Portrait", widthDp = PREVIEW_TABLET_PORTRAIT_WIDTH, heightDp = PREVIEW_TABLET_PORTRAIT_HEIGHT)
@Preview(name = "Tablet Landscape", widthDp = PREVIEW_TABLET_LANDSCAPE_WIDTH, heightDp = PREVIEW_TABLET_LANDSCAPE_HEIGHT)
annotation class ScreenSizesPreview
