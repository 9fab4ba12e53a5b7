/*
 * Defines the contract for the art attributes screen's view model. The screen calls initialize,
 * then one updateAttrN call per edited field, and receives the results as Event values.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class AttributesViewModel : BaseViewModel<AttributesViewModel.Event>() {
    /**
     * Display names for the ten attributes plus the price fields, for the screen to read.
     */
    abstract val attributeNames : Attrs
    abstract fun initialize()
    /**
     * Each updateAttrN takes the current art and the new text for field N. The outcome arrives as
     * ArtUpdated or Failed.
     */
    abstract fun updateAttr1(art: Art, attr1: String)
    abstract fun updateAttr2(art: Art, attr2: String)
    abstract fun updateAttr3(art: Art, attr3: String)
    abstract fun updateAttr4(art: Art, attr4: String)
    abstract fun updateAttr5(art: Art, attr5: String)
    abstract fun updateAttr6(art: Art, attr6: String)
    abstract fun updateAttr7(art: Art, attr7: String)
    abstract fun updateAttr8(art: Art, attr8: String)
    abstract fun updateAttr9(art: Art, attr9: String)
    abstract fun updateAttr10(art: Art, attr10: String)

    // <editor-fold desc="Events">
    sealed class Event : VMEvent {
        data class Failed(val failure: Failure) : Event()
        data class ArtUpdated(val art: Art) : Event()
        // Carries whether the current user may edit attributes.
        data class UserRightsUpdated(val isCanEditAttributes: Boolean) : Event()
    }
    // </editor-fold>
}
