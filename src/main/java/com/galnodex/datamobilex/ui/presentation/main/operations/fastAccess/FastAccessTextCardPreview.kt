/*
 * Previews FastAccessTextCard with one plain string instead of a FastAccessResult tree.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData

/**
 * The string holds title and value lines in pairs, with an empty line between pairs and a trailing
 * newline at the end. Nesting depth is not marked, so every level reads the same.
 */
val FastAccessTextCardPreview: @Composable PreviewHelperData.() -> Unit = {
    FastAccessTextCard(
        modifier = Modifier,
        result = "Ботинки женские демисозннные 43 5, Бежевый, натуральная кожа\n" +
                "001044600493910105215H_Stc93\n" +
                "\n" +
                "Центральный склад\n" +
                "1 пара\n" +
                "\n" +
                "2-3-1-3-2\n" +
                "1 пара (1 пара)\n" +
                "\n" +
                "Коммерческие товары\n" +
                "17 пар\n" +
                "\n" +
                "1-1-1-1-1\n" +
                "6 пара (1 пара)\n" +
                "\n" +
                "ОСТ3-1-10\n" +
                "11 пара (1 пара)\n"
    )
}
