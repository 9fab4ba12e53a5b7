package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellPosition
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.RowTaskReplaceMode
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.SnManualQuantityMode
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode

/**
 * Every constructor property travels through Parcel, written in writeToParcel and restored by
 * position in createFromParcel, so both lists must stay in step with this declaration order.
 */
open class DocTaskSettings(
    var isUseOperation: Boolean = false,
    var isCheckCellByTask: Boolean = false,          // Проверка ячейки по заданию.
    var isCheckSnByTask: Boolean = false,            // Проверка СН по заданию.
    var isManualQuantity: Boolean = false,
    var isEnterToCommit: Boolean = false,            // Ввод по количеству товара в ячейке фиксируем задание.
    var isSendRowToServer: Boolean = false,          // Отправлять на сервер данные по заввершению ввода по строке задания.
    var isVerifyRowOnServer: Boolean = false,        // Проверка строки задания на сервере.
    var isVerifyPackOnServer: Boolean = false,       // Проверка короба на сервере.
    var isGetCellsFromServer: Boolean = false,       // Получить ячейки с сервера.
    var isUseUniqueSN: Boolean = false,              // Использование только уникальных СН.
    var rowTaskReplaceMode: RowTaskReplaceMode = RowTaskReplaceMode.DISABLE,  // Включен ли режим замены строки задания на поле ввода артикула.
    var enterCellType: EnterCellType = EnterCellType.BEFORE_ART,       // Тип ввода ячейки по заданию.
    var enterCellPosition: EnterCellPosition = EnterCellPosition.DEFAULT,  // Тип отображения ввода ячеек по заданию.
    var printLabelMode: PrintLabelMode = PrintLabelMode.NO_PRINT,       // Тип печати этикеток.
    var filterType: DMDocFilters = DMDocFilters.ALL_DATA,           // Сохраненный фильтр документов по которому будут загрузки строки.
    var artScanAction: ArtScanAction = ArtScanAction.IN_BASE,         // Действие по ШК в поле ввода артикула.
    var taskExceedAction: TaskExceedAction = TaskExceedAction.IGNORE,     // Действие при превышении количества по строке задания.
    var limitExceedAction: LimitExceedAction = LimitExceedAction.IGNORE,    // Действие при привыеищении остатков.
    var useCellMode: UseCell = UseCell.NONE,        // Режим поддержки работы с ячейками.
    var useSnMode: UseSN = UseSN.NOT_USE,         // Режим поддержки СК.
    var snManualQuantityMode: SnManualQuantityMode = SnManualQuantityMode.DEFAULT,  // Режим ручного выбора количества, с которым будут создаваться СН.
    var usePackMode: UsePack = UsePack.NOT_USE,     // Режим использования/контроля короба.
    var isCheckPackByTask: Boolean = false,          // Проверка короба по заданию.
    var isUsePhotofixation: Boolean = false,       // Использование фотофиксации.
    var snDataType: SnDataType = SnDataType.UNKNOWN,       // Тип остканирования ссылки на данные с СК.
    var snMask: String = "",         // Маска сканирования ссылки на данные с СК.
    var snIsExpYear: Boolean = false,     // Год срока хранения в записи СН.
    var snMinLength: Int = 0,          // Минимальная длина СН.
    var snMaxLength: Int = 0,          // Максимальная длина СН.
    var isHandleWholeCell: Boolean = false,    // Взятие ячейки целиком.
    var isRequireEnterSn: Boolean = false,     // Принудительный ввод СК.
    var useTareMode: UseTareMode = UseTareMode.NOT_USE,       // Режим использования/контроля тары.
    var isHandleWholeTare: Boolean = false,    // Взятие тары целиком.
    var useKitMode: DocUseKitMode = DocUseKitMode.DISABLED,        // Режим поддержки работы с комплектами.
    var groupCellType: GroupCellType = GroupCellType.GROUP,       // Тип способа группировки по ячейкам.
    var groupSnType: GroupSnType = GroupSnType.NOT_GROUP,       // Тип группировки по СН.
    var taskPlaceQtyExceedAction: PlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,  // Действие если уже размещено объема позиции по строке в количество >= требуется количество.
    var isRequireEnterPackForCell: Boolean = false,  // Обязательное указание короба при вводе ячейки.
) : Parcelable {

    // This sequence is the parcel format; createFromParcel reads exactly the same order of ints
    // and strings.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans go out as 1 or 0 and come back as "not zero", so any non-zero int restores
        // true.
        parcel.writeInt(if (isUseOperation) 1 else 0)
        parcel.writeInt(if (isCheckCellByTask) 1 else 0)
        parcel.writeInt(if (isCheckSnByTask) 1 else 0)
        parcel.writeInt(if (isManualQuantity) 1 else 0)
        parcel.writeInt(if (isEnterToCommit) 1 else 0)
        parcel.writeInt(if (isSendRowToServer) 1 else 0)
        parcel.writeInt(if (isVerifyRowOnServer) 1 else 0)
        parcel.writeInt(if (isVerifyPackOnServer) 1 else 0)
        parcel.writeInt(if (isGetCellsFromServer) 1 else 0)
        parcel.writeInt(if (isUseUniqueSN) 1 else 0)
        // Enums are stored by constant name rather than ordinal, so reordering constants is
        // harmless, but renaming one makes valueOf throw IllegalArgumentException on a parcel
        // written with the old name.
        parcel.writeString(rowTaskReplaceMode.name)
        parcel.writeString(enterCellType.name)
        parcel.writeString(enterCellPosition.name)
        parcel.writeString(printLabelMode.name)
        parcel.writeString(filterType.name)
        parcel.writeString(artScanAction.name)
        parcel.writeString(taskExceedAction.name)
        parcel.writeString(limitExceedAction.name)
        parcel.writeString(useCellMode.name)
        parcel.writeString(useSnMode.name)
        parcel.writeString(snManualQuantityMode.name)
        parcel.writeString(usePackMode.name)
        parcel.writeInt(if (isCheckPackByTask) 1 else 0)
        parcel.writeInt(if (isUsePhotofixation) 1 else 0)
        parcel.writeString(snDataType.name)
        // snMask is declared non-null, so the non-null assertion on the read side holds for
        // parcels produced by this method.
        parcel.writeString(snMask)
        parcel.writeInt(if (snIsExpYear) 1 else 0)
        // Both lengths are written unchecked; nothing here enforces snMinLength <= snMaxLength.
        parcel.writeInt(snMinLength)
        parcel.writeInt(snMaxLength)
        parcel.writeInt(if (isHandleWholeCell) 1 else 0)
        parcel.writeInt(if (isRequireEnterSn) 1 else 0)
        parcel.writeString(useTareMode.name)
        parcel.writeInt(if (isHandleWholeTare) 1 else 0)
        parcel.writeString(useKitMode.name)
        parcel.writeString(groupCellType.name)
        parcel.writeString(groupSnType.name)
        parcel.writeString(taskPlaceQtyExceedAction.name)
        // This is the last value written; a new field appended to the constructor is written after
        // it and read after the final readInt.
        parcel.writeInt(if (isRequireEnterPackForCell) 1 else 0)
    }

    // 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
    // framework looks up to rebuild instances.
    companion object CREATOR : Parcelable.Creator<DocTaskSettings> {
        override fun createFromParcel(parcel: Parcel): DocTaskSettings {
            // Arguments are positional and must follow the constructor order, which is also the
            // write order; a field inserted in one place but not the other two shifts every later
            // value into the wrong slot, or fails on a type mismatch when a string is read where
            // an int was written.
            return DocTaskSettings(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                RowTaskReplaceMode.valueOf(parcel.readString()!!),
                EnterCellType.valueOf(parcel.readString()!!),
                EnterCellPosition.valueOf(parcel.readString()!!),
                PrintLabelMode.valueOf(parcel.readString()!!),
                DMDocFilters.valueOf(parcel.readString()!!),
                ArtScanAction.valueOf(parcel.readString()!!),
                TaskExceedAction.valueOf(parcel.readString()!!),
                LimitExceedAction.valueOf(parcel.readString()!!),
                UseCell.valueOf(parcel.readString()!!),
                UseSN.valueOf(parcel.readString()!!),
                SnManualQuantityMode.valueOf(parcel.readString()!!),
                UsePack.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                SnDataType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                UseTareMode.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                DocUseKitMode.valueOf(parcel.readString()!!),
                GroupCellType.valueOf(parcel.readString()!!),
                GroupSnType.valueOf(parcel.readString()!!),
                PlaceQtyExceedAction.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DocTaskSettings?> {
            // Slots start as null and are filled by the framework when an array of these settings
            // is unparcelled.
            return arrayOfNulls(size)
        }
    }

}
