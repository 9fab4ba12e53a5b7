@file:JvmName("AppSizeKt")

package com.galnodex.datamobilex.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Inline getters have no backing field, so each read puts the constant in at the call site.
 * Changing a value needs callers to be recompiled.
 */
inline val AppSize.Companion.defaultButtonElevation: Dp
    get() = 2.dp

inline val AppSize.Companion.defaultChipElevation: Dp
    get() = 0.dp

inline val AppSize.Companion.elevation: Dp
    get() = 6.dp

inline val AppSize.Companion.listSpacer: Dp
    get() = 12.dp

inline val AppSize.Companion.toolbarHeight: Dp
    get() = 56.dp

inline val AppSize.Companion.cornerItem: Dp
    get() = 24.dp

inline val AppSize.Companion.cornerCardItem: Dp
    get() = 18.dp

inline val AppSize.Companion.progressIndicatorCornerItem: Dp
    get() = 32.dp

inline val AppSize.Companion.gridCardElementHeight: Dp
    get() = 120.dp

inline val AppSize.Companion.titleSpace: Dp
    get() = 4.dp

inline val AppSize.Companion.artImagePreview: Dp
    get() = 74.dp

inline val AppSize.Companion.loadingContentIndicator: Dp
    get() = 32.dp

/**
 * Elevation of the top app bar; snackbars keep this much room above their margin.
 */
inline val AppSize.Companion.appBarElevation: Dp
    get() = 4.dp

/**
 * Outer margin of floating cards such as snackbars.
 */
inline val AppSize.Companion.margin: Dp
    get() = 8.dp

/**
 * Corner radius of floating cards such as snackbars.
 */
inline val AppSize.Companion.cornerCard: Dp
    get() = 12.dp

/** Минимальный отступ, например у индикатора загрузки в конце списка. */
inline val AppSize.Companion.paddingMini: Dp
    get() = 4.dp

/** Размер значка или индикатора, стоящего в строку с текстом. */
inline val AppSize.Companion.iconSizeForText: Dp
    get() = 16.dp

/** Толщина линии кругового индикатора прогресса на кнопке. */
inline val AppSize.Companion.btnProgressStroke: Dp
    get() = 2.dp
