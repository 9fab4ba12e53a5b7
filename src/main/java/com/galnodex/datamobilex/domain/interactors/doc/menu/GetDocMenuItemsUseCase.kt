package com.galnodex.datamobilex.domain.interactors.doc.menu

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.pack.GetDocPackTaskLeftDetailsUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItemType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * Класс GetDocMenuItemsUseCase используется для получения списка пунктов меню документа.
 * @property profileManager Менеджер профилей.
 * @property getDocPackTaskLeftDetailsUseCase Интерактор для получения деталей задания на упаковку.
 * @property checkDocLogHasRowsToDeleteUseCase Интерактор для проверки наличия строк для удаления в журнале документа.
 * @property settingsManager Менеджер настроек.
 * @property licenseProvider Провайдер лицензий.
 */
class GetDocMenuItemsUseCase(
    private val profileManager: ExchangeProfileManager,
    private val getDocPackTaskLeftDetailsUseCase: GetDocPackTaskLeftDetailsUseCase,
    private val checkDocLogHasRowsToDeleteUseCase: CheckDocLogHasRowsToDeleteUseCase,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider
) : UseCase<List<DocMenuItem>, GetDocMenuItemsUseCase.Params>() {

    /**
     * Setting-based checks read docInfo.operationType, while the pack task lookup uses
     * operationType from here; the two are not compared.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val operationType: OperationType,
        val taskSettings: DocTaskSettings,
        val docOutIdListIfParent: List<String>,
        val cell: String?,
        val tare: String?,
        val pack: String?,
        val packByTask: String,
    )

    /**
     * Запускает основной кейс для получения списка пунктов меню.
     * @param params Параметры, содержащие документ, информацию о документе, тип операции, настройки задачи и список идентификаторов родительского документа.
     * @return Либо ошибка (Failure), либо список пунктов меню (List<DocMenuItem>).
     */
    override suspend fun run(params: Params): Either<Failure, List<DocMenuItem>> {
        val doc = params.doc
        val docInfo = params.docInfo
        /**
         * The row-deletion check between the two groups is the only step here that can fail. Its
         * Left aborts the whole menu and drops the items already gathered.
         */
        val docMenuItems = ArrayList<DocMenuItem>()

        // Добавляем стандартные пункты меню через делегированные функции
        docMenuItems.addAll(
            listOf(
                DocMenuItem(DocMenuItemType.SETUP_FIELDS),
                DocMenuItem(DocMenuItemType.SYNC).takeIf { isSyncVisible(doc) },
                DocMenuItem(DocMenuItemType.FAST_ACCESS).takeIf { isFastAccessVisible() },
                DocMenuItem(DocMenuItemType.TAKE_PHOTO).takeIf { isTakePhotoVisible(params.doc) },
            ).filterNotNull() // Фильтруем null-элементы (которые не видимы)
        )

        // Проверка на наличие строк для удаления
        when (val result = checkDocLogHasRowsToDeleteUseCase.run(CheckDocLogHasRowsToDeleteUseCase.Params(doc.outID))) {
            is Either.Left -> return result.a.toLeft()
            is Either.Right -> if (result.b) docMenuItems.add(DocMenuItem(DocMenuItemType.CANCEL_ROW))
        }

        // Добавляем дополнительные пункты меню через делегированные функции
        docMenuItems.addAll(
            listOf(
                DocMenuItem(DocMenuItemType.UNLOAD_TO_FRONTOL)
                    .takeIf { isUnloadDocInFrontolVisible() },
                DocMenuItem(DocMenuItemType.COMMIT_FULL_PACK)
                    .takeIf { isCommitFullPackVisible(params) },
                DocMenuItem(DocMenuItemType.SELECT_DOCUMENT)
                    .takeIf { isSelectDocumentVisible(doc) },
                DocMenuItem(DocMenuItemType.FINISH_CELL).takeIf { isFinishCellVisible(doc, docInfo) },
                DocMenuItem(DocMenuItemType.CHANGE_PACK).takeIf { isChangePackVisible(doc, docInfo) },
                DocMenuItem(DocMenuItemType.ADDITIONAL_FORMS)
                    .takeIf { isAdditionalFormVisible(docInfo) },
            ).filterNotNull() // Фильтруем null-элементы (которые не видимы)
        )

        /**
         * Display order comes only from each type's priority, not from the order items were added
         * above. sortedBy is stable, so items with equal priority keep their insertion order.
         */
        return docMenuItems.sortedBy { it.type.priority }.toRight()
    }

    /**
     * Проверяет, видим ли дополнительный пункт доп форм для документа+операции.
     * @param docInfo Информация о документе.
     * @return True, если дополнительный пункт доп форм для документа+операции видим.
     */
    private fun isAdditionalFormVisible(docInfo: DocInfo): Boolean {
        // Null or empty header forms hide the item, and so does a license without forms.
        return docInfo.additionalHeaderForms?.let {
            licenseProvider.isAllowWorkWithForms() && it.isNotEmpty()
        } == true
    }

    /**
     * Проверяет, видим ли пункт "Выгрузить во фронтол".
     * @return True, если пункт "Выгрузить во фронтол" видим.
     */
    private fun isUnloadDocInFrontolVisible(): Boolean {
        // Both the license flag and the document setting must allow the upload.
        return licenseProvider.isAllowFrontol() && settingsManager.docs().canUploadToFrontol
    }

    /**
     * Проверяет, видим ли пункт "Сфотографировать" для документа.
     * @param doc Текущий документ.
     * @return True, если пункт "Сфотографировать" видим.
     */
    private fun isTakePhotoVisible(doc: Doc): Boolean {
        // No current profile counts as not online. Photo fixation may be enabled in either the
        // select or the insert settings.
        return profileManager.currentProfile?.let {
            it.profileType == ExchangeProfileType.ONLINE
        } == true && (doc.template.selectSettings.isUsePhotofixation || doc.template.insertSettings.isUsePhotofixation)
    }

    /**
     * Проверяет, видим ли пункт "Быстрый доступ".
     * @return True, если пункт "Быстрый доступ" видим.
     */
    private fun isFastAccessVisible(): Boolean {
        // Visible only with an online current profile; a null profile hides it.
        return profileManager.currentProfile?.let {
            it.profileType == ExchangeProfileType.ONLINE
        } == true
    }

    /**
     * Проверяет, видим ли пункт "Синхронизация".
     * @param doc Текущий документ.
     * @return True, если пункт "Синхронизация" видим.
     */
    private fun isSyncVisible(doc: Doc): Boolean {
        // Needs an online profile, row sending in either template settings, and the document not
        // in offline mode; any one missing hides sync.
        return profileManager.currentProfile?.let {
            it.profileType == ExchangeProfileType.ONLINE
        } == true && (doc.template.selectSettings.isSendRowToServer || doc.template.insertSettings.isSendRowToServer) && !doc.isOfflineMode
    }

    /**
     * Проверяет видимость пункта фиксации полной упаковки.
     * Пункт видим, если упаковка проверяется по заданию и текущая упаковка есть в задании.
     * @param params Параметры документа.
     * @return true, если пункт фиксации полной упаковки видим.
     */
    private suspend fun isCommitFullPackVisible(params: Params): Boolean {
        // The task lookup runs only when packs are checked by task, so most menus skip that I/O.
        return if (params.docInfo.isCheckPackByTask(params.doc)) {
            isCurrentPackInTask(params)
        } else {
            false
        }
    }

    /**
     * Проверяет видимость кнопки выбора документа.
     * Если документ является родительским, то кнопка видима.
     * @param doc Документ для проверки.
     * @return true, если кнопка выбора документа видима.
     */
    private fun isSelectDocumentVisible(doc: Doc): Boolean {
        return doc.isParent
    }

    /**
     * Проверяет возможность визуализации пункта "Завершить ячейку" в меню документа.
     *
     * @param doc Документ, для которого выполняется проверка.
     * @param docInfo Информация о документе, включающая текущую ячейку.
     * @return `true`, если пункт меню "Завершить ячейку" должен быть визуализирован, иначе `false`.
     */
    private fun isFinishCellVisible(doc: Doc, docInfo: DocInfo): Boolean {
        val settings = doc.getSettingsByType(docInfo.operationType)
        // Cell finishing needs cell mode other than NOT_FIND, the cell entered before the article,
        // and a non-empty cell barcode. A null barcode counts as empty.
        return if (settings.useCellMode != UseCell.NOT_FIND &&
            settings.enterCellType == EnterCellType.BEFORE_ART &&
            !docInfo.cell?.barcode.isNullOrEmpty()
        ) {
            // Even when the cell conditions hold, a read-only document hides the item.
            !docInfo.isReadOnly
        } else {
            false
        }
    }

    /**
     * Проверяет, включена ли функция смены упаковки и видим ли пункт "Сменить тару (короб, паллет)".
     * @param doc Текущий документ.
     * @param docInfo Информация о документе.
     * @return True, если пункт "Сменить тару (короб, паллет)" видим.
     */
    private fun isChangePackVisible(doc: Doc, docInfo: DocInfo): Boolean {
        // The pack must be chosen before the article and already set; null or empty hides the
        // item.
        return doc.getSettingsByType(docInfo.operationType).usePackMode == UsePack.BEFORE_ART && !docInfo.pack.isNullOrEmpty()
    }


    /**
     * Проверяет, есть ли в документе строки, соответствующие текущей паллете, согласно заданию.
     *
     * @param params Параметры, включающие детали документа, операцию, настройки задания.
     * @return `true`, если строки задания по текущей паллете найдены, иначе `false`.
     */
    private suspend fun isCurrentPackInTask(params: Params): Boolean {
        // A failed task lookup only hides the commit-full-pack item and does not fail the menu.
        // The lookup runs on the IO dispatcher.
        return withContext(Dispatchers.IO + SupervisorJob()) {
            // The trailing empty list is passed as given; this call is the only user of cell,
            // tare, pack and packByTask from Params.
            when (
                val result = getDocPackTaskLeftDetailsUseCase.run(
                    GetDocPackTaskLeftDetailsUseCase.Params(
                        params.doc,
                        params.operationType,
                        params.taskSettings,
                        params.docOutIdListIfParent,
                        params.cell,
                        params.tare,
                        params.pack,
                        params.packByTask,
                        emptyList()
                    )
                )
            ) {
                is Either.Left -> false
                is Either.Right -> result.b.isNotEmpty()
            }
        }
    }
}
