/*
 * Holds a document template's settings as mutable properties with defaults and carries them
 * between Android components as a Parcel. equals and hashCode combine the parent's result with
 * every field of this class plus the inherited isCheckUnitTask, so two templates match only when
 * all of those agree. writeToParcel writes this class's fields in constructor order, then the
 * inherited BaseTemplate state. Creator reads the first block positionally into the constructor
 * and assigns the second block in apply, so writer and reader must keep the same sequence and
 * encodings. Booleans travel as ints 1/0, enums as their constant names, and nested settings
 * through their own writers or creators.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.EnterPDF417
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.UniqueBarcode
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.obj.BaseTemplate
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.template_settings.AdditionalFormsSettings
import com.galnodex.datamobilex.common.obj.template_settings.FavoriteSettings
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

/**
 * The parameter order here is the order in which Creator passes its positional reads, so adding,
 * removing or reordering a parameter needs the same change in writeToParcel and Creator. Defaults
 * apply only to direct construction, because unparcelling supplies every argument. Inherited
 * BaseTemplate properties such as id and name are not parameters; they are assigned after
 * construction.
 */
open class TemplateEntity(
    var description: String? = null,
    // ----- Флаги ---------------------------------------------------
    var isDisableManualChangeClient: Boolean = false, // Запретить ручное изменение значения поля "Клиент"
    var isDisableReaderChangeClient: Boolean = false, // Запретить считывание нового значения поля "Клиент"
    var isDisableManualChangeWarehouse: Boolean = false, // Запретить ручное изменение значения поля "Склад"
    var isUseSelectLogAsInsertTask: Boolean = false, // Применять отобранную запись как задание поступления
    var isScanArtAgain: Boolean = false, // Разрешить пересканирование ШК на ТСД
    var isUseAllBarcodes: Boolean = true, // Учитывать все ШК привязанные к номенклатуре
    var searchBarcodePriority: SearchBarcodePriority = SearchBarcodePriority.ARTS,// Приоритет поиска ШК
    var isFromSelectToInsertArtByArt: Boolean = false, // В поступление вводить номенклатуру по номенклатуре
    var uniqueBarcodeMode: UniqueBarcode = UniqueBarcode.DISABLE,// Режим контроля уникальности ШК
    var isUseReaderTrack1: Boolean = false, // Использовать распознавание Track1
    var isUseReaderTrack2: Boolean = false, // Использовать распознавание Track2
    var isUseReaderTrack3: Boolean = false, // Использовать распознавание Track3

    var selectSettings: DocTaskSettings = DocTaskSettings(), // Настройки выборки
    var insertSettings: DocTaskSettings = DocTaskSettings(), // Настройки поступления

    var isMultiDoc: Boolean = false, // Настройка мультидок
    var multiDocTimeout: Int = 10, // Таймаут для мультидока
    var isPlayMultiDocSound: Boolean = false, // Воспроизводить звук при использовании мультидока

    var isUseEgais: Boolean = false,                // Использовать маркировку ЕГАИС
    var isUseBottlingDate: Boolean = false,         // Использовать ввод даты розлива
    var isEgaisCompare: Boolean = false,            // Сопоставление алкогольной продукции
    var isCheckEgaisMarkOnServer: Boolean = false,  // Проверять значение ШК ЕГАИС на сервере

    var isUseBlankA: Boolean = false,               // Использовать Бланк А
    var isUseBlankB: Boolean = false,               // Использовать Бланк Б

    var isGetBottlingDateFromServer: Boolean = false,   // Получать дату розлива с сервера

    var onlineArtsCatalog: OnlineArtsCatalog = OnlineArtsCatalog.NOT_USE, // Онлайн каталог

    var enterPDF417BarcodeMode: EnterPDF417 = EnterPDF417.ONE,        // Режим ввода ШК PDF417

    var egaisVersion: EgaisVersion = EgaisVersion.V_2_0,        // Версия Егаис

    var enterDataMatrixMode: EnterDataMatrixMode = EnterDataMatrixMode.NOT,        // Режим ввода DataMatrix

    var isNotifyGettingDoc: Boolean = false, // Уведомлять о получении

    var isManualApplyCell: Boolean = false, // Возможность принудительного применения МестаХранения
    var isManualApplyArt: Boolean = false, // Возможность принудительного применения Номенклатуры

    var isDeleteLeftTaskQty: Boolean = false, // Удалять остаток задания Поступления

    var isCanSkipPack: Boolean = false, // Можно пропускать при вводе упаковок
    var isMultiSnLogic: Boolean = false, // Считывание нескольких ШК в строке поступления

    var markingSettings: MarkingSettings = MarkingSettings(), // Маркировка
    // Доп. Форма
    var additionalFormsSettings: AdditionalFormsSettings = AdditionalFormsSettings(),
    // Настройка представления документов: Выборка, Поступление
    var docViewList: List<DocViewEntity> = listOf(),
    // Макет этикетки
    var label: DocLabel? = null,

    var requiredPackQty: Int = 0, // Требуемое количество упаковок
    var isUnloadCompletedChildDoc: Boolean = false, // Выгружать завершенные вложенные документы
    var isUnloadCompletedDoc: Boolean = false, // Выгружать завершенные документы
    var isGetSnListFromServer: Boolean = false, // Получать серийные номера с сервера
    var isUseSecondWarehouse: Boolean = false, // Использовать 2-й склад
    var roles: List<String> = listOf(), // Роли пользователей, которые могут использовать данный документ

    var isLoadDocLogs: Boolean = false, // Загружать логи документов

    var favorite: FavoriteSettings = FavoriteSettings() // Избранное
) : BaseTemplate(), Parcelable {

    // Two nulls, or an object of any other runtime class, fail the javaClass check. A subclass
    // instance therefore never equals a plain TemplateEntity, even when every field matches.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // The parent comparison runs before any field of this class, so whatever
        // BaseTemplate.equals checks must also hold for a match.
        if (!super.equals(other)) return false
        // The cast cannot fail at this point because the javaClass check above has already
        // matched.
        other as TemplateEntity
        // description is nullable, and != calls equals with null handling, so two null
        // descriptions count as equal.
        if (description != other.description) return false
        if (isDisableManualChangeClient != other.isDisableManualChangeClient) return false
        if (isDisableReaderChangeClient != other.isDisableReaderChangeClient) return false
        if (isDisableManualChangeWarehouse != other.isDisableManualChangeWarehouse) return false
        if (isUseSelectLogAsInsertTask != other.isUseSelectLogAsInsertTask) return false
        if (isScanArtAgain != other.isScanArtAgain) return false
        if (isUseAllBarcodes != other.isUseAllBarcodes) return false
        if (searchBarcodePriority != other.searchBarcodePriority) return false
        if (isFromSelectToInsertArtByArt != other.isFromSelectToInsertArtByArt) return false
        if (uniqueBarcodeMode != other.uniqueBarcodeMode) return false
        if (isUseReaderTrack1 != other.isUseReaderTrack1) return false
        if (isUseReaderTrack2 != other.isUseReaderTrack2) return false
        if (isUseReaderTrack3 != other.isUseReaderTrack3) return false
        // Nested settings objects are compared through their own equals, so a change inside
        // selectSettings or insertSettings affects the result.
        if (selectSettings != other.selectSettings) return false
        if (insertSettings != other.insertSettings) return false
        if (isMultiDoc != other.isMultiDoc) return false
        if (multiDocTimeout != other.multiDocTimeout) return false
        if (isPlayMultiDocSound != other.isPlayMultiDocSound) return false

        if (isUseEgais != other.isUseEgais) return false
        if (isUseBottlingDate != other.isUseBottlingDate) return false
        if (isEgaisCompare != other.isEgaisCompare) return false
        if (isCheckEgaisMarkOnServer != other.isCheckEgaisMarkOnServer) return false
        if (isUseBlankA != other.isUseBlankA) return false
        if (isUseBlankB != other.isUseBlankB) return false
        if (isGetBottlingDateFromServer != other.isGetBottlingDateFromServer) return false

        if (onlineArtsCatalog != other.onlineArtsCatalog) return false

        if (enterPDF417BarcodeMode != other.enterPDF417BarcodeMode) return false
        if (egaisVersion != other.egaisVersion) return false
        if (enterDataMatrixMode != other.enterDataMatrixMode) return false

        if (isNotifyGettingDoc != other.isNotifyGettingDoc) return false

        if (isManualApplyCell != other.isManualApplyCell) return false
        if (isManualApplyArt != other.isManualApplyArt) return false

        if (isDeleteLeftTaskQty != other.isDeleteLeftTaskQty) return false
        if (isCanSkipPack != other.isCanSkipPack) return false
        if (isMultiSnLogic != other.isMultiSnLogic) return false
        if (markingSettings != other.markingSettings) return false
        if (additionalFormsSettings != other.additionalFormsSettings) return false

        // List equality is element by element in order, so the same DocViewEntity items in a
        // different order make the templates unequal.
        if (docViewList != other.docViewList) return false
        if (label != other.label) return false
        if (requiredPackQty != other.requiredPackQty) return false
        if (isUnloadCompletedChildDoc != other.isUnloadCompletedChildDoc) return false
        if (isUnloadCompletedDoc != other.isUnloadCompletedDoc) return false
        if (isGetSnListFromServer != other.isGetSnListFromServer) return false
        if (isUseSecondWarehouse != other.isUseSecondWarehouse) return false
        // roles is compared in order and counts duplicates, so ["a","b"] differs from ["b","a"]
        // and from ["a","a","b"].
        if (roles != other.roles) return false
        // isCheckUnitTask is not a constructor property. It is inherited and travels in the
        // BaseTemplate block of the parcel, yet it is compared here and also hashed in hashCode.
        if (isCheckUnitTask != other.isCheckUnitTask) return false
        if (isLoadDocLogs != other.isLoadDocLogs) return false
        if (favorite != other.favorite) return false
        return true
    }

    // Starts from the parent hash and folds in the same fields that equals compares, each step
    // computing 31 * result + fieldHash, so equal objects give equal hashes. Boolean hashes come
    // from java.lang.Boolean: 1231 for true, 1237 for false. For example, if super returns 0 and
    // description is null, result stays 0 after the description line and becomes 1237 after a
    // false first flag. Overflow wraps silently in Int arithmetic.
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + isDisableManualChangeClient.hashCode()
        result = 31 * result + isDisableReaderChangeClient.hashCode()
        result = 31 * result + isDisableManualChangeWarehouse.hashCode()
        result = 31 * result + isUseSelectLogAsInsertTask.hashCode()
        result = 31 * result + isScanArtAgain.hashCode()
        result = 31 * result + isUseAllBarcodes.hashCode()
        result = 31 * result + searchBarcodePriority.hashCode()
        result = 31 * result + isFromSelectToInsertArtByArt.hashCode()
        result = 31 * result + uniqueBarcodeMode.hashCode()
        result = 31 * result + isUseReaderTrack1.hashCode()
        result = 31 * result + isUseReaderTrack2.hashCode()
        result = 31 * result + isUseReaderTrack3.hashCode()
        result = 31 * result + selectSettings.hashCode()
        result = 31 * result + insertSettings.hashCode()
        result = 31 * result + isMultiDoc.hashCode()
        // An Int is added as its own value because its hash is itself; with the default timeout of
        // 10 this step is 31 * result + 10.
        result = 31 * result + multiDocTimeout
        result = 31 * result + isPlayMultiDocSound.hashCode()

        result = 31 * result + isUseEgais.hashCode()
        result = 31 * result + isUseBottlingDate.hashCode()
        result = 31 * result + isEgaisCompare.hashCode()
        result = 31 * result + isCheckEgaisMarkOnServer.hashCode()
        result = 31 * result + isUseBlankA.hashCode()
        result = 31 * result + isUseBlankB.hashCode()
        result = 31 * result + isGetBottlingDateFromServer.hashCode()

        result = 31 * result + onlineArtsCatalog.hashCode()

        result = 31 * result + enterPDF417BarcodeMode.hashCode()
        result = 31 * result + egaisVersion.hashCode()
        result = 31 * result + enterDataMatrixMode.hashCode()

        result = 31 * result + isNotifyGettingDoc.hashCode()

        result = 31 * result + isManualApplyCell.hashCode()
        result = 31 * result + isManualApplyArt.hashCode()

        result = 31 * result + isDeleteLeftTaskQty.hashCode()
        result = 31 * result + isCanSkipPack.hashCode()
        result = 31 * result + isMultiSnLogic.hashCode()

        result = 31 * result + markingSettings.hashCode()
        result = 31 * result + additionalFormsSettings.hashCode()
        // The list hash depends on element order, which matches the ordered comparison in equals.
        result = 31 * result + docViewList.hashCode()
        // A null label contributes 0, matching the null-equals-null rule in equals.
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + requiredPackQty
        result = 31 * result + isUnloadCompletedChildDoc.hashCode()
        result = 31 * result + isUnloadCompletedDoc.hashCode()
        result = 31 * result + isGetSnListFromServer.hashCode()
        result = 31 * result + isUseSecondWarehouse.hashCode()
        // As with docViewList, the roles hash changes with order and duplicates.
        result = 31 * result + roles.hashCode()
        // This uses the inherited flag so the hash stays consistent with the isCheckUnitTask
        // comparison in equals.
        result = 31 * result + isCheckUnitTask.hashCode()
        result = 31 * result + isLoadDocLogs.hashCode()
        result = 31 * result + favorite.hashCode()
        return result
    }

    // Returning 0 declares that the parcel content holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The sequence of writes below is the whole wire format. Each write must match a read at the
    // same position in Creator, and flags is passed on to every nested parcelable.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null, and the reader uses readString without a non-null assertion,
        // so a null description comes back as null.
        out.writeString(description)
        // A flag is written as 1 or 0. The reader treats any nonzero int as true, so only 0 reads
        // back as false.
        out.writeInt(if (isDisableManualChangeClient) 1 else 0)
        out.writeInt(if (isDisableReaderChangeClient) 1 else 0)
        out.writeInt(if (isDisableManualChangeWarehouse) 1 else 0)
        out.writeInt(if (isUseSelectLogAsInsertTask) 1 else 0)
        out.writeInt(if (isScanArtAgain) 1 else 0)
        out.writeInt(if (isUseAllBarcodes) 1 else 0)
        // An enum is written as its constant name and read back with valueOf. Renaming a constant
        // changes this text, and valueOf throws IllegalArgumentException for a name it does not
        // know.
        out.writeString(searchBarcodePriority.name)
        out.writeInt(if (isFromSelectToInsertArtByArt) 1 else 0)
        out.writeString(uniqueBarcodeMode.name)
        out.writeInt(if (isUseReaderTrack1) 1 else 0)
        out.writeInt(if (isUseReaderTrack2) 1 else 0)
        out.writeInt(if (isUseReaderTrack3) 1 else 0)
        // writeParcelable stores the object's class name before its content. readParcelable in
        // Creator needs that header and loads the class through DocTaskSettings' class loader.
        out.writeParcelable(selectSettings, flags)
        out.writeParcelable(insertSettings, flags)
        out.writeInt(if (isMultiDoc) 1 else 0)
        // multiDocTimeout is written as a raw int with no range check, so any value, including
        // zero or negative, comes back unchanged.
        out.writeInt(multiDocTimeout)
        out.writeInt(if (isPlayMultiDocSound) 1 else 0)

        out.writeInt(if (isUseEgais) 1 else 0)
        out.writeInt(if (isUseBottlingDate) 1 else 0)
        out.writeInt(if (isEgaisCompare) 1 else 0)
        out.writeInt(if (isCheckEgaisMarkOnServer) 1 else 0)
        out.writeInt(if (isUseBlankA) 1 else 0)
        out.writeInt(if (isUseBlankB) 1 else 0)

        out.writeInt(if (isGetBottlingDateFromServer) 1 else 0)

        out.writeString(onlineArtsCatalog.name)

        out.writeString(enterPDF417BarcodeMode.name)
        out.writeString(egaisVersion.name)
        out.writeString(enterDataMatrixMode.name)

        out.writeInt(if (isNotifyGettingDoc) 1 else 0)

        out.writeInt(if (isManualApplyCell) 1 else 0)
        out.writeInt(if (isManualApplyArt) 1 else 0)

        out.writeInt(if (isDeleteLeftTaskQty) 1 else 0)
        out.writeInt(if (isCanSkipPack) 1 else 0)
        out.writeInt(if (isMultiSnLogic) 1 else 0)

        // The object is written inline with no null marker or class name. Creator must therefore
        // call MarkingSettings.CREATOR.createFromParcel at exactly this position. The property
        // type is non-null, so no marker is needed.
        markingSettings.writeToParcel(out, flags)
        additionalFormsSettings.writeToParcel(out, flags)
        // The list is written as a count followed by that many writeParcelable entries, and the
        // reader loops the same number of times. An empty list writes only the int 0.
        out.writeInt(docViewList.size)
        for (docView in docViewList) {
            out.writeParcelable(docView, flags)
        }

        // A presence flag precedes the optional label: 0 alone for null, or 1 followed by the
        // label's own content. Creator checks the flag before calling the DocLabel creator.
        if (label == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            label?.writeToParcel(out, flags)
        }

        // requiredPackQty is written as a plain int, and its default of 0 round-trips as 0.
        out.writeInt(requiredPackQty)

        out.writeInt(if (isUnloadCompletedChildDoc) 1 else 0)
        out.writeInt(if (isUnloadCompletedDoc) 1 else 0)
        out.writeInt(if (isGetSnListFromServer) 1 else 0)
        out.writeInt(if (isUseSecondWarehouse) 1 else 0)
        // writeStringList writes the list's size and then each string. createStringArrayList reads
        // them back into a new ArrayList in the same order.
        out.writeStringList(roles)
        out.writeInt(if (isLoadDocLogs) 1 else 0)
        // favorite is written inline like markingSettings and must be read with
        // FavoriteSettings.CREATOR at the matching position. It is the last field of this class's
        // block.
        favorite.writeToParcel(out, flags)
        // BaseTemplate state, read back in the same order in Creator.
        out.writeString(id)
        out.writeString(name)
        out.writeInt(if (isAllowCreateOnDevice) 1 else 0)
        // docCreateMode is written by constant name, like the other enums in this block, and
        // restored with DocCreateMode.valueOf.
        out.writeString(docCreateMode.name)
        out.writeInt(if (isWarehouseRequired) 1 else 0)
        out.writeInt(if (isClientRequired) 1 else 0)
        out.writeInt(if (isLoadArtsWithDoc) 1 else 0)
        out.writeInt(if (isLoadRowsOnOpenDoc) 1 else 0)
        out.writeInt(if (isUseBarcodeTemplates) 1 else 0)
        out.writeInt(if (inBase) 1 else 0)
        out.writeString(packListGenerateMode.name)
        out.writeString(unloadIncorrectDocAction.name)
        out.writeString(unloadIncorrectPlaceDocAction.name)
        out.writeString(unloadIncorrectDocOption.name)
        out.writeString(newArtAction.name)
        out.writeInt(if (isFastScanMode) 1 else 0)
        out.writeInt(if (isUseUserFilters) 1 else 0)
        out.writeInt(if (isScanKmOnly) 1 else 0)
        out.writeString(destTemplateId)
        out.writeString(processType.name)
        out.writeString(selectiveCheckPackMode.name)
        // isCheckUnitTask and isCheckRemainingExpirationDate are the last two ints, so Creator's
        // apply block must end with them in this order.
        out.writeInt(if (isCheckUnitTask) 1 else 0)
        out.writeInt(if (isCheckRemainingExpirationDate) 1 else 0)
    }

    // Kotlin evaluates constructor arguments left to right. That lets each positional parcel read
    // below line up with the parameter in the same place, so reads must follow the writer's order
    // exactly.
    class Creator : Parcelable.Creator<TemplateEntity> {
        /**
         * The constructor call consumes everything up to favorite. The apply block runs only after
         * the object exists, so its reads take the BaseTemplate block that the writer placed after
         * favorite.
         */
        override fun createFromParcel(parcel: Parcel): TemplateEntity = TemplateEntity(
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            SearchBarcodePriority.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            UniqueBarcode.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readParcelable<DocTaskSettings>(DocTaskSettings::class.java.classLoader)!!,
            parcel.readParcelable<DocTaskSettings>(DocTaskSettings::class.java.classLoader)!!,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt() != 0,

            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,

            parcel.readInt() != 0,

            OnlineArtsCatalog.valueOf(parcel.readString()!!),
            EnterPDF417.valueOf(parcel.readString()!!),
            EgaisVersion.valueOf(parcel.readString()!!),
            EnterDataMatrixMode.valueOf(parcel.readString()!!),

            parcel.readInt() != 0,

            parcel.readInt() != 0,
            parcel.readInt() != 0,

            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,

            MarkingSettings.CREATOR.createFromParcel(parcel),
            AdditionalFormsSettings.CREATOR.createFromParcel(parcel),
            mutableListOf<DocViewEntity>().apply {
                // The count is read while this argument is evaluated, between
                // AdditionalFormsSettings and the label flag. A count of 0 gives an empty list,
                // and a negative count also gives an empty list because the range is empty.
                val size = parcel.readInt()
                // Each pass reads one entry written by the writer's loop, so the number of reads
                // always equals the count written.
                for (i in 0 until size) {
                    // readParcelable returns a nullable value. The non-null assertion holds for
                    // anything this class wrote, because the list's element type is non-null.
                    add(parcel.readParcelable(DocViewEntity::class.java.classLoader)!!)
                }
            },
            if (parcel.readInt() == 0) null else parcelableCreator<DocLabel>().createFromParcel(parcel),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,

            parcel.createStringArrayList()!!,
            parcel.readInt() != 0,

            FavoriteSettings.CREATOR.createFromParcel(parcel)
        ).apply {
            // Properties inherited from BaseTemplate are assigned after construction, replacing
            // whatever values BaseTemplate's constructor set.
            id = parcel.readString()!!
            name = parcel.readString()!!
            isAllowCreateOnDevice = parcel.readInt() != 0
            // valueOf requires the stored text to match a DocCreateMode constant name exactly; any
            // other text throws IllegalArgumentException and unparcelling stops.
            docCreateMode = DocCreateMode.valueOf(parcel.readString()!!)
            isWarehouseRequired = parcel.readInt() != 0
            isClientRequired = parcel.readInt() != 0
            isLoadArtsWithDoc = parcel.readInt() != 0
            isLoadRowsOnOpenDoc = parcel.readInt() != 0
            isUseBarcodeTemplates = parcel.readInt() != 0
            // inBase is restored from the int written after isUseBarcodeTemplates, following the
            // writer's order.
            inBase = parcel.readInt() != 0
            packListGenerateMode = PackListGenerateMode.valueOf(parcel.readString()!!)
            unloadIncorrectDocAction = UnloadIncorrectDoc.valueOf(parcel.readString()!!)
            unloadIncorrectPlaceDocAction = UnloadIncorrectPlaceDoc.valueOf(parcel.readString()!!)
            unloadIncorrectDocOption = UnloadIncorrectDocOption.valueOf(parcel.readString()!!)
            newArtAction = OnNewArt.valueOf(parcel.readString()!!)
            isFastScanMode = parcel.readInt() != 0
            isUseUserFilters = parcel.readInt() != 0
            isScanKmOnly = parcel.readInt() != 0
            // destTemplateId is read at the position where the writer stored it, just before
            // processType.
            destTemplateId = parcel.readString()!!
            processType = ProcessType.valueOf(parcel.readString()!!)
            selectiveCheckPackMode = SelectiveCheckPackMode.valueOf(parcel.readString()!!)
            // These last two reads consume the final two ints of the parcel written by
            // writeToParcel.
            isCheckUnitTask = parcel.readInt() != 0
            isCheckRemainingExpirationDate = parcel.readInt() != 0
        }

        /**
         * Returns an array of the requested length filled with nulls; Parcel uses it when reading
         * arrays of this type.
         */
        override fun newArray(size: Int): Array<TemplateEntity?> = arrayOfNulls(size)
    }

    // Android's Parcel looks up a static field named CREATOR on the class to rebuild instances,
    // and this instance of Creator is what it finds.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateEntity> = Creator()
    }
}
