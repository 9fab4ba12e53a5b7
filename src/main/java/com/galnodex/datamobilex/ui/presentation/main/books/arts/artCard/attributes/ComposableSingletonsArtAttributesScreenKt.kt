/*
 * Renders ArtAttributesScreen for a preview, using an anonymous AttributesViewModel subclass and a
 * sample Art. The stub model supplies fixed attribute labels and overrides initialize and all ten
 * updateAttr methods with empty bodies, so nothing the screen calls reaches real data. The
 * lambda's PreviewHelperData receiver goes unused.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.PreviewHelper

// Preview content: attributes screen with a stub view model and sample values
internal val artAttributesScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    ArtAttributesScreen(
        model = object : AttributesViewModel() {
            // Empty so the preview loads nothing when the screen initializes the model.
            override fun initialize() {}

            // Fixed labels stand in for stored settings; the three additional price labels are
            // set, though the sample Art below sets no matching values.
            override val attributeNames: Attrs = Attrs(
                attr1 = "attr1 name",
                attr2 = "attr2 name",
                attr3 = "attr3 name",
                attr4 = "attr4 name",
                attr5 = "attr5 name",
                attr6 = "attr6 name",
                attr7 = "attr7 name",
                attr8 = "attr8 name",
                attr9 = "attr9 name",
                attr10 = "attr10 name",
                additionalPrice1 = "Дополнительная цена №1",
                additionalPrice2 = "Дополнительная цена №2",
                additionalPrice3 = "Дополнительная цена №3",
            )
            // Each update is discarded, so edits in the preview never change the Art passed in.
            override fun updateAttr1(art: Art, attr1: String) {}
            override fun updateAttr2(art: Art, attr2: String) {}
            override fun updateAttr3(art: Art, attr3: String) {}
            override fun updateAttr4(art: Art, attr4: String) {}
            override fun updateAttr5(art: Art, attr5: String) {}
            override fun updateAttr6(art: Art, attr6: String) {}
            override fun updateAttr7(art: Art, attr7: String) {}
            override fun updateAttr8(art: Art, attr8: String) {}
            override fun updateAttr9(art: Art, attr9: String) {}
            override fun updateAttr10(art: Art, attr10: String) {}
        },
        art = Art().apply {
            // apply fills a new Art so every attribute field shows a distinct value.
            attr1 = "attr1 value"
            attr2 = "attr2 value"
            attr3 = "attr3 value"
            attr4 = "attr4 value"
            attr5 = "attr5 value"
            attr6 = "attr6 value"
            attr7 = "attr7 value"
            attr8 = "attr8 value"
            attr9 = "attr9 value"
            attr10 = "attr10 value"
        }
    )
}
