/*
 * Sets the contract for the create-art screen's view model. init starts loading for a document, an
 * optional art to bind, barcode arguments and a screen mode. save takes the fields the user
 * edited. Results come back as Event objects: Load reports the progress of unit loading and
 * Save.Saved carries the created art and barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

/**
 * ViewModel for the document create art screen.
 */
abstract class DocCreateArtViewModel : DocBaseViewModel<DocCreateArtViewModel.Event>() {

    abstract suspend fun init(
        doc: Doc,
        artForBind: Art?,
        barcodeArgs: BarcodeArgs?,
        mode: DocCreateArtScreenState.Mode
    )

    abstract fun save(
        artName: String?,
        barcode: String?,
        unit: UnitEntity?,
        coef: Float,
        barcodeUseSnType: BarcodeUseSnType
    )

    sealed class Event : VMEvent {
        sealed class Load : Event() {
            /**
             * This is the only event here that also implements LockScanner.
             */
            object InProcess : Load(), LockScanner

            /**
             * The barcode is required, while artToBind defaults to null when no art comes with the
             * result.
             */
            data class Loaded(
                val units: List<UnitEntity>,
                val artToBind: Art? = null,
                val barcode: String
            ) : Load()

            data class Fail(val failure: Failure) : Load()
        }

        sealed class Save : Event() {
            /**
             * DocCreateArtScreenStateImpl.handleScreenEvent sends this event to its empty else
             * branch, so it changes none of that state.
             */
            data class Saved(
                val art: Art,
                val barcode: Barcode,
                val isBindBarcode: Boolean
            ) : Save()
        }
    }
}
