package com.galnodex.datamobilex.ui.presentation.doc.egais.pdf

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

/**
 * Абстрактный класс DocEgaisEnterPdfViewModel представляет собой ViewModel для экрана ввода PDF документа ЕГАИС.
 * Он расширяет класс [DocBaseViewModel], что позволяет использовать общую логику для работы с документами.
 */
abstract class DocEgaisEnterPdfViewModel : DocBaseViewModel<DocEgaisEnterPdfViewModel.Event>() {
    /**
     * Sealed класс, представляющий различные события, которые могут происходить в контексте DocEgaisEnterPdfViewModel.
     */
    sealed class Event : VMEvent {
        /**
         * Событие перехода к шагу фиксации строки документа.
         *
         * @property docDetails Информация о документе.
         * @property barcodeArgs Аргументы Barcode (если доступны).
         * @property scanInfo Информация о сканировании.
         */
        data class CommitStep(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
        ) : Event(), LockScanner

        /**
         * Событие, указывающее на необходимость отображения базового шага.
         *
         * @property barcodeArgs Аргументы Barcode.
         */
        data class ShowBaseStep(val barcodeArgs: BarcodeArgs) : Event()

        /**
         * Событие, указывающее, что произошло сканирование штрих-кода.
         */
        sealed class BarcodeScanned : Event() {

            /**
             * Событие, указывающее, что идет обработка сканирования штрих-кода.
             */
            object InProcess : BarcodeScanned(), LockScanner

            /**
             * Событие, указывающее, что обработка сканирования штрих-кода завершена.
             */
            object Finished : BarcodeScanned()

            /**
             * Событие, указывающее, что произошла ошибка при сканировании штрих-кода.
             *
             * @property failure Информация об ошибке.
             */
            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        /**
         * Событие, указывающее, что товар не найден.
         */
        object ArtNotFound : Event()

        /**
         * Событие, указывающее, что товар не найден в документе.
         */
        object ArtNotFoundInDoc : Event()

        /**
         * Событие, указывающее на приёмку товара ЕГАИС по частям.
         */
        object EgaisArtAcceptByParts : Event()

        /**
         * Событие подтверждения при ненайденном товаре.
         */
        object ConfirmArtNotFound : Event()

        /**
         * Событие подтверждения при товаре, не найденном в документе.
         */
        data class ConfirmArtNotFoundInDoc(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
        ) : Event()
    }

    /**
     * Инициализирует ViewModel. В этом методе происходит инициализация состояния.
     *
     * @param doc Объект.
     * @param docInfo Информация о документе.
     * @param docDetails Информация о строке документа.
     * @param scanInfo Информация о сканировании.
     * @param barcodeArgs Аргументы Barcode (если доступны).
     * @param isFromBackStack Выполняется ли инициализация из BackStack (истории навигации).
     */
    abstract fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails?,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
        isFromBackStack: Boolean
    )

    /**
     * Обрабатывает событие сканирования штрих-кода.
     *
     * @param barcodeArgs Аргументы Barcode с данными сканирования.
     */
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    /**
     * Проверяем данные из ЕГАИСа.
     */
    abstract suspend fun checkEgaisLogic()
}
