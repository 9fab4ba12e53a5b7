/*
 * Floating indicator data: a title, a drawable resource icon and colors; id and priority default
 * to 0.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.annotation.DrawableRes

import com.galnodex.datamobilex.theme.ColorPair

data class AppFloatingIndicator(
    val id: Int = 0,
    val priority: Int = 0,
    val title: String,
    @DrawableRes val icon: Int,
    val colors: ColorPair
)
