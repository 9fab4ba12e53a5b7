package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.common.obj.DocTaskSettings

/**
 * Базовый класс ошибок
 */
sealed class Failure(
    open val exception: Throwable? = null
) {
    /**
     * Базовый класс ошибок модулей функционала
     */
    sealed class FeatureFailure(override val exception: Throwable? = null) : Failure(exception) {
        /**
         * Ошибка, связанные с документом
         */
        sealed class Document(override val exception: Throwable? = null) : FeatureFailure(exception) {

            /**
             * Ошибка при отмене строк документа [DocDetails]
             */
            sealed class CancelRows(exception: Throwable? = null) : Document(exception) {
                /**
                 * Данные документа [DocDetails] пусты.
                 */
                data object DocDetailsIsEmpty : CancelRows()
            }

            /**
             * Ошибка, при создании артикула
             */
            object CantCreateArt : Document()

            /**
             * Ошибка, связанная с распределением в ячейки [Cells]
             */
            sealed class Cells(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка, связанная с выбором артикулов для размещения [SelectFromInsert]
                 */
                sealed class SelectFromInsert(exception: Throwable? = null) : Cells(exception) {
                    /**
                     * Нет артикулов, которые могут быть размещены
                     */
                    object NoArtsToBePlaced : SelectFromInsert()

                    /**
                     * Ошибка при выборке артикулов
                     */
                    class Error(exception: Throwable) : SelectFromInsert(exception)
                }

                /**
                 * Ошибка, когда ячейка по заданному штрих-коду не найдена
                 */
                data class NotFoundByBarcode(val barcode: String) : Cells()

                /**
                 * Ошибка, произошедшая при работе с ячейками
                 */
                class Error(exception: Throwable) : Cells(exception)
            }

            /**
             * Ошибка, при проверке созданного артикула
             */
            sealed class CheckCreatedArt(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка, при проверке созданного артикула
                 */
                class Error(exception: Throwable) : CheckCreatedArt(exception)
            }

            /**
             * Ошибка, при проверке найденных артикулов
             */
            sealed class CheckFindArt(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка, при проверке найденных артикулов
                 */
                class Error(exception: Throwable) : CheckFindArt(exception)
            }

            /**
             * Ошибка, при проверке товара при сканировании артикула
             */
            sealed class CheckItemOnArtScan(exception: Throwable? = null) : Document(exception) {
                /**
                 * Для документа [DocDetails] нужно сканировать Pdf417 код
                 */
                object DoScanPdf417 : CheckItemOnArtScan()

                /**
                 * Для документа [DocDetails] нужно сканировать марку
                 */
                object ItemRequireMarkingDoScanMark: CheckItemOnArtScan()

                /**
                 * Для документа [DocDetails] нужно сканировать только артикул с маркой
                 */
                object DocNeedOnlyArtWithMark : CheckItemOnArtScan()

                /**
                 * Не найден артикул
                 */
                data class ArtNotFoundWithData(val artName: String) : CheckItemOnArtScan()

                /**
                 * Не найдено упаковку товара
                 */
                data class UnitPackNotFoundWithData(
                    val unitName: String, val barcode: String
                ) : CheckItemOnArtScan()

                /**
                 * Товар выключен (Заблокирован) для работы
                 */
                object ItemIsDisabled : CheckItemOnArtScan()

                /**
                 * Неожидаемая ошибка, произошедшая при проверке артикула
                 */
                class Error(exception: Throwable) : CheckItemOnArtScan(exception)
            }

            /**
             * Ошибка, при проверке корректности выбранного qty согласно [DocTaskSettings]
             */
            sealed class CheckLimit(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка, когда qty не соблюдает лимит
                 */
                data class IncorrectLimit(
                    val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
                    val taskSettings: DocTaskSettings,
                    val actualSelectedQty: Float
                ) : CheckLimit()

                /**
                 * Неожидаемая ошибка, при проверке qty
                 */
                class Error(exception: Throwable) : CheckLimit(exception)
            }

            /**
             * Базовый класс ошибок связанных с проверкой лицензии
             */
            sealed class CheckLicenseModules : Document() {
                /**
                 * Документ [DocDetails] отклонен правилами по лицензии: работа с ним возможна только онлайн
                 */
                object RejectedExpectedOnline : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Документ [DocDetails] отклонен правилами по лицензии: нужен модуль документов ЕГАИС
                 */
                object RejectedNeedModuleDocEgais : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Документ [DocDetails] отклонен правилами по лицензии: нужен модуль документов ЕГАИС с марками
                 */
                object RejectedNeedModuleDocEgaisMark : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Работа с документами упаковки по лицензии не разрешена.
                 */
                object RejectedNotAllowWorkWithPackDoc : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Работа с документами ячеек по лицензии не разрешена.
                 */
                object RejectedNotAllowWorkWithCellDoc : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Работа с документами серийных номеров по лицензии не разрешена.
                 */
                object RejectedNotAllowWorkWithSnDoc : CheckLicenseModules(), Failure.RejectedByLicense
            }

        }

    }

    interface RejectedByLicense

}
