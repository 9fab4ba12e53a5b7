/*
 * Defines the contract for the view model of a document's selective pack-check tab. A subclass
 * supplies the SNDocFormatUseCase and implements initialization, pack application, table reload
 * and barcode handling. Results reach the screen as the nested Event types, which are the type
 * argument passed to DocBaseViewModel. Multi-step operations are modeled as sealed groups with a
 * start state, an end state and a Fail state that carries a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel

/**
 * VM вкладки выборочной проверки упаковки документа.
 */
abstract class DocSelectiveCheckPackViewModel : DocBaseViewModel<DocSelectiveCheckPackViewModel.Event>() {

    /**
     * Each concrete subclass must provide this instance, since the base class declares it with no
     * default.
     */
    abstract val snDocFormatUseCase: SNDocFormatUseCase

    // Инициализация вью модели
    abstract suspend fun initialize(docInfo: DocInfo, scanInfo: ScanInfo)

    // Применение упаковки.
    abstract fun applyPack()

    // Повторная загрузка таблицы документа
    abstract fun reloadItems()

    // Обработка отсканированного штрихкода
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    /**
     * Because Event is sealed, a when over it can cover every subtype without an else branch, and
     * adding a subtype makes such exhaustive when expressions fail to compile until they handle
     * it.
     */
    sealed class Event : VMEvent {
        // Delivers the license flag, the view settings and the document label together in one
        // event.
        data class InfoLoaded(
            val isAllowsTaskCheckByLicense: Boolean,
            val docView: DocViewEntity,
            val docLabel: DocLabel
        ) : Event()

        sealed class InsertLog : Event() {
            object Loading : InsertLog()
            object Completed : InsertLog()

            data class Fail(val failure: Failure) : InsertLog()
        }

        // A refresh ends either in Loaded with the resulting DocDetails list or in Fail with the
        // Failure.
        sealed class RefreshItems : Event() {
            object Loading : RefreshItems()

            data class Loaded(
                val docDetailsList: List<DocDetails>
            ) : RefreshItems()

            data class Fail(
                val failure: Failure
            ) : RefreshItems()
        }

        // barcodeArgs is nullable, so this event can be built with no barcode data attached.
        data class InsertRowToDocLog(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        sealed class BarcodeScanned : Event() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()

            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        sealed class CommitFullPack : Event() {
            object InProcess : CommitFullPack()
            object Finished : CommitFullPack()

            data class Fail(val failure: Failure) : CommitFullPack()
        }
    }
}
