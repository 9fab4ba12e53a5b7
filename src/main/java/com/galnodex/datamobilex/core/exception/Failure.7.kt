package com.galnodex.datamobilex.core.exception

/**
 * The cause is private and reaches here only through the constructor chain. Singleton objects
 * always pass null, so any case that must keep a cause has to be a class.
 */
sealed class Failure(private val exception: Throwable? = null) {

    /** Отсутствует в базе данных */
    object DatabaseEmptyError : Failure()

    /** Не корректный ввод */
    object InputError : Failure()

    /**
     * Each nested sealed level forwards its exception to its parent. Dropping that argument at any
     * level would lose the cause for every case below it.
     */
    sealed class FeatureFailure(exception: Throwable? = null) : Failure(exception) {
        sealed class Document(exception: Throwable? = null) : FeatureFailure(exception) {
            sealed class DocFilterCheckItemOnArtScan(exception: Throwable? = null) :
                Document(exception) {
                class Error(exception: Throwable) : DocFilterCheckItemOnArtScan(exception)
            }

            object DownloadMultiSnRequired : Document()

            sealed class CommitArt(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка получения количества с весов
                 * */
                class GetArtQtyByScales(exception: Throwable? = null) : CommitArt(exception)

                /**
                 * Ошибка получения веса с весов
                 * */
                class GetArtWeightByScales(exception: Throwable? = null) : CommitArt(exception)

                /**
                 * Data objects give value equality and a readable toString. The plain objects
                 * elsewhere print with a hash instead.
                 */
                sealed class GetQty(exception: Throwable? = null) : CommitArt(exception) {
                    /**
                     * Empty input and a zero value are reported as separate cases.
                     */
                    data object IsEmpty : GetQty()

                    data object IsZero : GetQty()

                    /**
                     * Целая часть количества длиннее 7 символов
                     * */
                    data object IntegerPartOver7Chars : GetQty()

                    /**
                     * Дробная часть количества длиннее [num] символов
                     * */
                    data class FractionalPartOverNChars(val num: Int) : GetQty()

                    /**
                     * Количество не должно иметь дробной части
                     * */
                    data object FractionalPartOver0Chars : GetQty()

                    data object QtyCantBeFractal : GetQty()

                    /**
                     * Ошибка преобразования введённого количества
                     * */
                    class ConvertError(exception: Throwable) : GetQty(exception)
                }
            }

            object DeleteFail : Document()

            /**
             * Ошибка подтверждения в рамках операции с [WMDocDetail], [CIS]
             * */
            sealed class ConfirmMark(exception: Throwable? = null) : Document(exception) {
                /**
                 * КМ не соответствует предыдущему КМ
                 * */
                data object KmNotMatchPreviousKm : ConfirmMark()
            }

            object ContinueForbidden : Document()

            class DeleteLocalError(exception: Throwable) : Document(exception)

            sealed class CommitFullPack(exception: Throwable? = null) : Document(exception) {

                /**
                 * Не пройдена проверка
                 * */
                object TaskViolated : CommitFullPack()

                /**
                 * Превышено задание
                 * */
                object TaskExceed : CommitFullPack()

                /**
                 * Выброшена ошибка
                 * */
                class Error(exception: Throwable) : CommitFullPack(exception)
                object LimitExceed : CommitFullPack()
            }

            /**
             * Фейлы создания пустой детали документа [createEmptyDocDetail]
             */
            sealed class CreateArt(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : CreateArt(exception)
            }

            /**
             * Фейлы связанные с [WMDocDetail]
             * */
            sealed class DocDetails(exception: Throwable? = null) : Document(exception) {
                class CantRemoveDocDetailTask(exception: Throwable) : DocDetails(exception)
                object CantRemoveDetailsByOutUserProhibited : DocDetails()
                class Error(exception: Throwable) : DocDetails(exception)

                /**
                 * Both a DocDetails failure and a RejectedByLicense, so it matches either check.
                 */
                object PrintRejectedRequiredLicenseOnline : DocDetails(), RejectedByLicense
                object FastAccessRejectedRequiredLicenseOnline : DocDetails(), RejectedByLicense

                /**
                 * Удаление деталей из активной задачи
                 */
                object DeleteTaskUnavailable : DocDetails()

                sealed class SavePhoto(exception: Throwable? = null) : DocDetails(exception) {
                    /**
                     * Takes Exception rather than Throwable, so an Error cannot be wrapped here.
                     */
                    class Error(exception: Exception) : SavePhoto(exception)
                }
            }
        }
    }

    /**
     * Marker interface that cuts across the sealed tree, so one `is RejectedByLicense` check
     * covers license rejections wherever they sit in the hierarchy.
     */
    interface RejectedByLicense
}
