/*
 * Holds the settings for one serial-number step and lets them pass between Android components as a
 * Parcelable. The secondary constructor reads values in exactly the order writeToParcel writes
 * them, and CREATOR passes each incoming parcel to that constructor, so adding, removing or
 * reordering a field means changing all three together. Enums travel as their names and booleans
 * as the ints 1 or 0.
 */
package com.galnodex.datamobilex.mvvm.sn.step

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.BarcodeArgs

/**
 * As a data class it gets equals, hashCode and copy over every constructor field, and any field
 * added here must also be added to both parcel methods.
 */
data class SnStepSettings(
    var docID: String = "",
    var operationType: OperationType = OperationType.SELECT,
    var useSnOnTask: Boolean = false,
    val useSnMode: UseSN = UseSN.NOT_USE,
    var useSecondarySN: Boolean = false,//Используется и дополнительный штрихкод с SN
    var useUniqueSn: Boolean = false,
    var artId: String = "",
    var snDataType: SnDataType = SnDataType.UNKNOWN,
    var snMask: String = "",
    var snIsExpYear: Boolean = false,
    var snMinLength: Int = 0,
    var snMaxLength: Int = 0,
    var waitSnString: String = "",
    var fillLastSn: Boolean = false,
    var useCellOnTask: Boolean = false,

    var cell: String = "", // Ячейка
    var quant: Float = 1.0F,
    var barcodeArgs: BarcodeArgs? = null,
    val isMultSnLogic: Boolean = false, // Признак множественного SN
    //Параметр указывает что для данного шага (+документа) получаю список серийников с сервера
    val getSnListFromServer: Boolean = false,
    val useSelectLogAsInsertTask: Boolean = false,
    val taskExceedAction: TaskExceedAction = TaskExceedAction.IGNORE,
    //При анализе швх использовать шаблон для распознавания
    val isUseBarcodeTemplates: Boolean = false,
    val parsedSn: String = "",
    //Запрашивать хотя бы 1 сн в mult SN
    val isRequireEnterSn: Boolean = false,
) : Parcelable {
    /**
     * Each read must match the write order: an extra or missing read shifts every later value. A
     * null string makes the !! throw, and an enum name this build does not know makes valueOf
     * throw IllegalArgumentException. Booleans decode as any nonzero int meaning true. For
     * example, useSnOnTask = true is written as 1, and 1 != 0 reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        OperationType.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        UseSN.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        SnDataType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readParcelable(SnStepSettings::class.java.classLoader),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        TaskExceedAction.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    /**
     * Inside with(dest) the receiver is the Parcel, so every field is qualified with
     * this@SnStepSettings to read it from the settings object.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@SnStepSettings.docID)
        writeString(this@SnStepSettings.operationType.name)
        writeInt(if (this@SnStepSettings.useSnOnTask) 1 else 0)
        writeString(this@SnStepSettings.useSnMode.name)
        writeInt(if (this@SnStepSettings.useSecondarySN) 1 else 0)
        writeInt(if (this@SnStepSettings.useUniqueSn) 1 else 0)
        writeString(this@SnStepSettings.artId)
        writeString(this@SnStepSettings.snDataType.name)
        writeString(this@SnStepSettings.snMask)
        writeInt(if (this@SnStepSettings.snIsExpYear) 1 else 0)
        writeInt(this@SnStepSettings.snMinLength)
        writeInt(this@SnStepSettings.snMaxLength)
        writeString(this@SnStepSettings.waitSnString)
        writeInt(if (this@SnStepSettings.fillLastSn) 1 else 0)
        writeInt(if (this@SnStepSettings.useCellOnTask) 1 else 0)
        writeString(this@SnStepSettings.cell)
        writeFloat(this@SnStepSettings.quant)
        // A null barcodeArgs is written as a null marker, and the constructor's readParcelable
        // then gives back null.
        writeParcelable(this@SnStepSettings.barcodeArgs, flags)
        writeInt(if (this@SnStepSettings.isMultSnLogic) 1 else 0)
        writeInt(if (this@SnStepSettings.getSnListFromServer) 1 else 0)
        writeInt(if (this@SnStepSettings.useSelectLogAsInsertTask) 1 else 0)
        writeString(this@SnStepSettings.taskExceedAction.name)
        writeInt(if (this@SnStepSettings.isUseBarcodeTemplates) 1 else 0)
        writeString(this@SnStepSettings.parsedSn)
        writeInt(if (this@SnStepSettings.isRequireEnterSn) 1 else 0)
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<SnStepSettings> {
        override fun createFromParcel(parcel: Parcel): SnStepSettings {
            return SnStepSettings(parcel)
        }

        /**
         * Returns an array of nulls; the framework fills the slots after it creates them.
         */
        override fun newArray(size: Int): Array<SnStepSettings?> {
            return arrayOfNulls(size)
        }
    }
}
