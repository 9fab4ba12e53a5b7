/*
 * Builds a preview of FastAccessJsonCard from a fixed three-level FastAccessResult tree: a product
 * as the root, storage groups under it, cells under the groups and series entries under some
 * cells. Every title and value of the root and the groups is filled, so this is the complete
 * counterpart to the preview with gaps. The lambda has PreviewHelperData as its receiver but reads
 * nothing from it.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.domain.entities.FastAccessResult
import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData

/**
 * Only the second group goes three levels deep, and its cells' values of 6 and 11 add up to the
 * group's 17. One leaf has an empty title, and another title breaks over two lines with "\n"
 * followed by a space. Leaves pass no content, so they take the constructor's default.
 */
val FastAccessJsonCardPreview : @Composable PreviewHelperData.() -> Unit = {

    FastAccessJsonCard(
        modifier = Modifier,
        result = FastAccessResult(
            title = "Ботинки женские демисозннные 43 5, Бежевый, натуральная кожа",
            value = "001044600493910105215H_Stc93",
            content = listOf(
                FastAccessResult(
                    title = "Центральный склад",
                    value = "21 пара",
                    content = listOf(
                        FastAccessResult(
                            title = "2-3-1-3-2",
                            value = "21 пара (1 пара)",
                            content = null
                        ),
                    )
                ),
                FastAccessResult(
                    title = "Коммерческие товары",
                    value = "17 пар",
                    content = listOf(
                        FastAccessResult(
                            title = "1-1-1-1-1",
                            value = "6 пар",
                            content = listOf(
                                FastAccessResult(
                                    title = "",
                                    value = "3 пар",
                                ),
                                FastAccessResult(
                                    title = "Серия МЛ09865487687",
                                    value = "3 пар",
                                )
                            )
                        ),
                        FastAccessResult(
                            title = "ОСТ3-1-10",
                            value = "11 пар",
                            content = listOf(
                                FastAccessResult(
                                    title = "Серия МЛ098654876875765\n от 15.04.2022 до 15.04.23",
                                    value = "9 пар",
                                ),
                                FastAccessResult(
                                    title = "Серия ВЕ0458576",
                                    value = "2 пар",
                                )
                            )
                        )
                    )
                )
            )
        )
    )
}
