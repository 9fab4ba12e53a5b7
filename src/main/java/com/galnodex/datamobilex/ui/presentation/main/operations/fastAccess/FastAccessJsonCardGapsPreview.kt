package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.domain.entities.FastAccessResult
import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData

/**
 * Same card shape as FastAccessJsonCardPreview, but with gaps at every level. The root and the first
 * group have empty values, and the second top-level group has an empty key. Children with an empty
 * key sit next to children that have one. The same series text appears once split by "\n" and once
 * on one line, so both wrappings can be compared in one view.
 */
val FastAccessJsonCardGapsPreview: @Composable PreviewHelperData.() -> Unit = {
    FastAccessJsonCard(
        modifier = Modifier,
        result = FastAccessResult(
            title = "Ботинки женские демисозннные 43 5, Бежевый, натуральная кожа",
            value = "",
            content = listOf(
                FastAccessResult(
                    title = "Центральный склад",
                    value = "",
                    content = listOf(
                        FastAccessResult(
                            title = "",
                            value = "21 пара (1 пара)",
                            content = null
                        ),
                        FastAccessResult(
                            title = "Ячейка 1-2-4-5",
                            value = "17 пар",
                            content = listOf(
                                FastAccessResult(
                                    title = "",
                                    value = "9 пар",
                                ),
                                FastAccessResult(
                                    title = "Серия ВЕ0458576\nот 15.04.2022 до 15.04.23",
                                    value = "2 пар",
                                ),
                            )
                        ),
                    )
                ),
                FastAccessResult(
                    title = "",
                    value = "70 шт",
                    content = listOf(
                        FastAccessResult(
                            title = "Ячейка 4-35-6-3",
                            value = "21 шт",
                            content = null
                        ),
                        FastAccessResult(
                            title = "Ячейка 1-2-4-5",
                            value = "67 шт",
                            content = listOf(
                                FastAccessResult(
                                    title = "29823987287",
                                    value = "9 шт",
                                ),
                                FastAccessResult(
                                    title = "Серия ВЕ0458576 от 15.04.2022 до 15.04.23",
                                    value = "2 шт",
                                ),
                            )
                        ),
                    )
                ),
            )
        )
    )
}
