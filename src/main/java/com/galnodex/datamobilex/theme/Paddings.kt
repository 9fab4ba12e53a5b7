package com.galnodex.datamobilex.theme

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Отступы и зазоры интерфейса

/** Отступ текста приветствия от верхнего края */
val AppPadding.Companion.welcomeContentTop: Dp get() = 24.dp

/** Горизонтальный отступ контента экрана логина */
val AppPadding.Companion.loginContentSide: Dp get() = 16.dp

//region card
/** Горизонтальный отступ карточки элемента со свайп жестами */
val AppPadding.Companion.swipeCardItemSide: Dp get() = 16.dp
/**
 * Derived from swipeCardItemSide, so both sides change together; vertical insets are zero.
 */
val AppPadding.Companion.swipeCardItemSides: PaddingValues
    get() = PaddingValues(start = swipeCardItemSide, end = swipeCardItemSide)

/** Левый отступ контейнера карточки */
val AppPadding.Companion.cardStart: Dp get() = 8.dp

/** Правый отступ контейнера карточки */
val AppPadding.Companion.cardEnd: Dp get() = 8.dp

/** Нижний отступ контейнера карточки */
val AppPadding.Companion.cardBottom: Dp get() = 8.dp

/** Верхний отступ контейнера карточки */
val AppPadding.Companion.cardTop: Dp get() = 8.dp

/**
 * Each read builds a new PaddingValues from the four constants above, so edits to them carry
 * through.
 */
val AppPadding.Companion.card: PaddingValues
    get() = PaddingValues(
        start = cardStart,
        top = cardTop,
        end = cardEnd,
        bottom = cardBottom,
    )

/** Левый отступ контентной части карточки */
val AppPadding.Companion.cardContentStart: Dp get() = 16.dp

/** Правый отступ контентной части карточки */
val AppPadding.Companion.cardContentEnd: Dp get() = 16.dp

/** Нижний отступ контентной части карточки */
val AppPadding.Companion.cardContentBottom: Dp get() = 12.dp

/** Верхний отступ контентной части карточки */
val AppPadding.Companion.cardContentTop: Dp get() = 12.dp

/**
 * Nested inside card, content starts 8 + 16 = 24.dp from the outer edge.
 */
val AppPadding.Companion.cardContent: PaddingValues
    get() = PaddingValues(
        start = cardContentStart,
        top = cardContentTop,
        end = cardContentEnd,
        bottom = cardContentBottom,
    )

/**
 * Horizontal only; top and bottom are zero.
 */
val AppPadding.Companion.cardContentSide: PaddingValues
    get() = PaddingValues(
        start = cardContentStart,
        end = cardContentEnd,
    )
//endregion


//region content
/** Верхний отступ контентной части экрана */
val AppPadding.Companion.contentTop: Dp get() = 4.dp

/** Нижний отступ контентной части экрана */
val AppPadding.Companion.contentBottom: Dp get() = 4.dp

/** Горизонтальный отступ контентной части экрана */
val AppPadding.Companion.contentSide: Dp get() = 8.dp

/**
 * Gives 8.dp per side horizontally and 4.dp vertically.
 */
val AppPadding.Companion.content: PaddingValues
    get() = PaddingValues(
        start = contentSide,
        top = contentTop,
        end = contentSide,
        bottom = contentBottom,
    )

/**
 * Literal values equal contentSide and contentTop today, but changing those constants will not
 * update this one.
 */
val AppPadding.Companion.contentWithoutBottom: PaddingValues
    get() = PaddingValues(
        start = 8.dp,
        top = 4.dp,
        end = 8.dp,
    )

/**
 * Like content but with zero top inset.
 */
val AppPadding.Companion.contentWithoutTop: PaddingValues
    get() = PaddingValues(
        start = contentSide,
        end = contentSide,
        bottom = contentBottom,
    )

//endregion

//region LazyColumn, LazyGrid
val AppPadding.Companion.list: PaddingValues
    get() = PaddingValues(
        start = 8.dp,
        top = 4.dp,
        end = 8.dp,
    )


/**
 * One value applies to all four sides: 4.dp each.
 */
val AppPadding.Companion.gridCards: PaddingValues
    get() = PaddingValues(4.dp)

//endregion

//region divider
val AppPadding.Companion.divider: PaddingValues
    get() = PaddingValues(
        top = 16.dp,
        bottom = 16.dp
    )
//endregion


//region LoadDataIndicator
/** Верхний отступ индикатора загрузки данных */
val AppPadding.Companion.loadDataIndicatorTop: Dp get() = 28.dp

/**
 * Same as content except the top, which is 28.dp instead of 4.dp.
 */
val AppPadding.Companion.loadDataIndicator: PaddingValues
    get() = PaddingValues(
        start = contentSide,
        top = loadDataIndicatorTop,
        end = contentSide,
        bottom = contentBottom
    )
//endregion

//region dialogs
/** Внешний отступ диалога прогресса */
val AppPadding.Companion.outerProgressDialog: PaddingValues
    get() = PaddingValues(
        start = 8.dp,
        end = 8.dp,
        bottom = 16.dp
    )

/**
 * Top and bottom get 16.dp each; start and end stay at zero.
 */
val AppPadding.Companion.innerProgressDialog
    get() = PaddingValues(
        vertical = 16.dp
    )
/** Внешний отступ диалога подсказки */
val AppPadding.Companion.outerHintDialog: PaddingValues
    get() = PaddingValues(
        start = 8.dp,
        end = 8.dp,
        bottom = 16.dp
    )
//endregion
