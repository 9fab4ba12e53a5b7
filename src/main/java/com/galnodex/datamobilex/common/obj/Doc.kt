/*
 * Holds a document record as a mutable model and moves it between Android components by writing
 * every field to a Parcel and reading it back in the same order. Questions about one operation
 * type, SELECT or INSERT, branch either to the matching settings in the document's template or to
 * the matching task flag. The read-only and importance checks combine the finish flag, the status
 * and a template flag. The companion also offers a quantity check that tells whether a task still
 * covers what has been counted. Equality and hashing use the same set of fields, so the two stay
 * consistent.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.domain.entities.BaseEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import java.math.BigDecimal
import java.util.Date

/**
 * Every property is a var with a default, so a Doc can be built empty and filled in later.
 * Nullable properties travel through the parcel behind a presence flag. equals and hashCode leave
 * out isRowsLoaded, isPinned and isLogsLoaded, so two documents that differ only in those flags
 * compare equal and hash alike.
 */
class Doc(
    var outID: String = "",
    var rowID: String = "",
    var number: String = "",
    var date: String = "",
    var dateTimestamp: Long? = null,
    var comment: String = "",
    var barcode: String = "",
    var client: Client? = null,
    var isFinished: Boolean = false,
    var isLocal: Boolean = false,
    var isMark: Boolean = false,
    var isLoaded: Boolean = false,

    var hasTaskSelect: Boolean = false,
    var hasTaskInsert: Boolean = false,
    var hasLogsSelect: Boolean = false,
    var hasLogsInsert: Boolean = false,
    var hasTaskInsertOnSelect: Boolean = false,

    var status: DocStatus = DocStatus.USUAL,
    var unloadedAt: Date = Date(0),
    var warehouseId: String = "",
    var secondWarehouseId: String = "",

    var warehouse: WarehouseEntity? = null,
    var secondWarehouse: WarehouseEntity? = null,

    var groupLastRequestDate: Long = 0,
    var isParent: Boolean = false,
    var parentDocGroupType: ParentDocGroupType = ParentDocGroupType.OPEN_PARENT_DOC,
    var parentDocOutId: String = "",

    var priority: Int = 0,
    var template: Template = Template(),
    var qtyInPack: Int = 0,
    var inn: String = "",
    var isOfflineMode: Boolean = false,
    var isRowsLoaded: Boolean = false,
    var docForms: List<DocFormEntity>? = null,
    var isPinned: Boolean = false,
    var isLogsLoaded: Boolean = false,
    var startedAt: Long? = null,
    var viewedAt: Long? = null,
    var headerAttributes: Map<DocFormAttributeNumber, DocFormAttributeEntity>? = null,
    var alarmMessage: String? = null,
) : BaseEntity(), Parcelable {

    // The when covers both OperationType constants with no else branch. Adding a constant to that
    // enum stops this from compiling until a branch is added here, and the same holds for
    // getSettingsByType and hasTask.
    fun getFilterTypeByTask(task: OperationType): DMDocFilters {
        return when (task) {
            OperationType.SELECT -> template.selectSettings.filterType
            OperationType.INSERT -> template.insertSettings.filterType
        }
    }

    // Gives the whole settings object for one operation. getFilterTypeByTask reads these same two
    // objects but returns only their filterType.
    fun getSettingsByType(operationType: OperationType): DocTaskSettings {
        return when (operationType) {
            OperationType.SELECT -> template.selectSettings
            OperationType.INSERT -> template.insertSettings
        }
    }

    // A document counts as read-only when either the local finish flag is set or its status is
    // COMPLETED. For example, isFinished false with status COMPLETED still returns true.
    fun isReadOnly(): Boolean {
        return isFinished || status == DocStatus.COMPLETED
    }

    // True only when the template asks for a notice on receipt and the document is still editable,
    // so a finished or completed document is never important.
    fun isImportant(): Boolean {
        return template.isNotifyGettingDoc && !isReadOnly()
    }

    // Prefers the numeric timestamp, passed through toMaskString with a day-first pattern. It
    // falls back to the raw date string only when dateTimestamp is null.
    fun formattedDate(): String {
        return dateTimestamp?.toMaskString("dd.MM.yyyy HH:mm:ss") ?: date
    }

    // For SELECT the answer is hasTaskSelect alone. For INSERT the template picks which of two
    // flags counts, so hasTaskInsert is ignored whenever that setting is on.
    fun hasTask(operationType: OperationType): Boolean {
        return when (operationType) {
            OperationType.SELECT -> this.hasTaskSelect
            OperationType.INSERT -> {
                // при включённой настройке заданием на вставку служит журнал отбора
                if (this.template.isUseSelectLogAsInsertTask) {
                    this.hasTaskInsertOnSelect
                } else {
                    this.hasTaskInsert
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Doc> {

            // Reads the fields in exactly the order writeToParcel writes them. Kotlin evaluates
            // named arguments left to right as written at the call site, so moving an argument
            // here without moving the matching write shifts every later read. Non-null String
            // fields are read with !!, so a missing value throws instead of producing a partial
            // Doc.
            override fun createFromParcel(source: Parcel): Doc {
                 return Doc(
                     outID = source.readString()!!,
                     rowID = source.readString()!!,
                     number = source.readString()!!,
                     date = source.readString()!!,
                     dateTimestamp = source.readInt().let {
                         // Presence flag: 0 means the writer had null and no long follows, and any
                         // other value means a long follows.
                         if (it == 0) null else source.readLong()
                     },
                     comment = source.readString()!!,
                     barcode = source.readString()!!,
                     client = source.readParcelable(Doc::class.java.classLoader),
                     isFinished = source.readInt() != 0,
                     isLocal = source.readInt() != 0,
                     isMark = source.readInt() != 0,
                     isLoaded = source.readInt() != 0,
                     hasTaskSelect = source.readInt() != 0,
                     hasTaskInsert = source.readInt() != 0,
                     hasLogsSelect = source.readInt() != 0,
                     hasLogsInsert = source.readInt() != 0,
                     hasTaskInsertOnSelect = source.readInt() != 0,
                     status = source.readString()!!.let {
                         // valueOf throws IllegalArgumentException if the written name is not a
                         // current DocStatus constant. The same applies to ParentDocGroupType
                         // below, so renaming a constant breaks parcels written with the old name.
                         DocStatus.valueOf(it)
                     },
                     unloadedAt = source.readSerializable() as Date,
                     warehouseId = source.readString()!!,
                     secondWarehouseId = source.readString()!!,
                     warehouse = source.readInt().let { if (it == 0) null else parcelableCreator<WarehouseEntity>().createFromParcel(source) },
                     secondWarehouse = source.readInt().let { if (it == 0) null else parcelableCreator<WarehouseEntity>().createFromParcel(source) },
                     groupLastRequestDate = source.readLong(),
                     isParent = source.readInt() != 0,
                     parentDocGroupType = source.readString()!!.let {
                         ParentDocGroupType.valueOf(it)
                     },
                     parentDocOutId = source.readString()!!,
                     priority = source.readInt(),
                     template = Template.CREATOR.createFromParcel(source),
                     qtyInPack = source.readInt(),
                     inn = source.readString()!!,
                     isOfflineMode = source.readInt() != 0,
                     isRowsLoaded = source.readInt() != 0,
                     docForms = source.readInt().let {
                         // The layout is flag, then count, then that many DocFormEntity records.
                         // toList runs the sequence at once, so all records are consumed before
                         // the next argument reads. A flag of 1 with a count of 0 gives an empty
                         // list, not null.
                         if (it == 0) null else sequence {
                             repeat(source.readInt()) {
                                 yield(DocFormEntity.CREATOR.createFromParcel(source))
                             }
                         }.toList()
                     },
                     isPinned = source.readInt() != 0,
                     isLogsLoaded = source.readInt() != 0,
                     startedAt = source.readInt().let {
                         if (it == 0) null else source.readLong()
                     },
                     viewedAt = source.readInt().let {
                         if (it == 0) null else source.readLong()
                     },
                     headerAttributes = source.readInt()
                         .let {
                             // Each entry is the key's enum name followed by the value as a
                             // Parcelable. A value that reads back as null makes !! throw.
                             if (it == 0) null else sequence {
                                 repeat(source.readInt()) {
                                     yield(
                                         Pair(
                                             DocFormAttributeNumber.valueOf(
                                                 source.readString()!!
                                             ),
                                             source.readParcelable<DocFormAttributeEntity>(Doc::class.java.classLoader)!!
                                         )
                                     )
                                 }
                             }.toMap()
                         },
                     alarmMessage = source.readString(),
                 )
            }

            // Required by Parcelable.Creator; every slot of the returned array starts as null.
            override fun newArray(size: Int): Array<Doc?> {
                return arrayOfNulls(size)
            }
        }


        /**
         * Each Float is converted through toString, so the BigDecimal is built from its shortest
         * decimal text rather than its exact binary value. For example, 0.3f becomes 0.3, and task
         * 0.3 with qtyToSQL 0.1 and qtySelected 0.2 gives exactly 0 and returns true. NaN or an
         * infinite value gives text that BigDecimal cannot parse, and the constructor throws
         * NumberFormatException.
         */
        fun checkTask(task: Float, qtyToSQL: Float, qtySelected: Float): Boolean {
            return BigDecimal(task.toString()).subtract(BigDecimal(qtyToSQL.toString()))
                .subtract(BigDecimal(qtySelected.toString()))
                .compareTo(BigDecimal.ZERO) >= 0
        }

        /**
         * True when task minus both quantities is zero or more, i.e. task is at least qtyToSQL
         * plus qtySelected. For example, 5 − 2 − 3 = 0 passes and 5 − 2 − 3.5 = −0.5 fails.
         * compareTo ignores scale, so a result of 0.00 counts as zero just like 0.
         */
        fun checkTask(task: BigDecimal, qtyToSQL: BigDecimal, qtySelected: BigDecimal): Boolean {
            return task.subtract(qtyToSQL).subtract(qtySelected).compareTo(BigDecimal.ZERO) >= 0
        }
    }

    // Compares field by field. Nested values such as client, warehouse, template, the docForms
    // list and the headerAttributes map rely on their own equals, element by element for the
    // collections.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Doc) return false

        if (outID != other.outID) return false
        if (rowID != other.rowID) return false
        if (number != other.number) return false
        if (date != other.date) return false
        if (dateTimestamp != other.dateTimestamp) return false
        if (comment != other.comment) return false
        if (barcode != other.barcode) return false
        if (client != other.client) return false
        if (isFinished != other.isFinished) return false
        if (isLocal != other.isLocal) return false
        if (isMark != other.isMark) return false
        if (isLoaded != other.isLoaded) return false
        if (hasTaskSelect != other.hasTaskSelect) return false
        if (hasTaskInsert != other.hasTaskInsert) return false
        if (hasLogsSelect != other.hasLogsSelect) return false
        if (hasLogsInsert != other.hasLogsInsert) return false
        if (hasTaskInsertOnSelect != other.hasTaskInsertOnSelect) return false
        if (status != other.status) return false
        if (unloadedAt != other.unloadedAt) return false
        if (startedAt != other.startedAt) return false
        if (viewedAt != other.viewedAt) return false
        if (warehouseId != other.warehouseId) return false
        if (secondWarehouseId != other.secondWarehouseId) return false
        if (warehouse != other.warehouse) return false
        if (secondWarehouse != other.secondWarehouse) return false
        if (groupLastRequestDate != other.groupLastRequestDate) return false
        if (isParent != other.isParent) return false
        if (parentDocGroupType != other.parentDocGroupType) return false
        if (parentDocOutId != other.parentDocOutId) return false
        if (priority != other.priority) return false
        if (template != other.template) return false
        if (qtyInPack != other.qtyInPack) return false
        if (inn != other.inn) return false
        if (isOfflineMode != other.isOfflineMode) return false
        if (docForms != other.docForms) return false
        if (headerAttributes != other.headerAttributes) return false
        if (alarmMessage != other.alarmMessage) return false

        return true
    }

    // Mixes the same fields as equals, in the same order, with the usual 31 multiplier. Each
    // nullable field adds 0 when it is null.
    override fun hashCode(): Int {
        var result = outID.hashCode()
        result = 31 * result + rowID.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + (dateTimestamp?.hashCode() ?: 0)
        result = 31 * result + comment.hashCode()
        result = 31 * result + barcode.hashCode()
        result = 31 * result + (client?.hashCode() ?: 0)
        result = 31 * result + isFinished.hashCode()
        result = 31 * result + isLocal.hashCode()
        result = 31 * result + isMark.hashCode()
        result = 31 * result + isLoaded.hashCode()
        result = 31 * result + hasTaskSelect.hashCode()
        result = 31 * result + hasTaskInsert.hashCode()
        result = 31 * result + hasLogsSelect.hashCode()
        result = 31 * result + hasLogsInsert.hashCode()
        result = 31 * result + hasTaskInsertOnSelect.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + unloadedAt.hashCode()
        result = 31 * result + (startedAt?.hashCode() ?: 0)
        result = 31 * result + (viewedAt?.hashCode() ?: 0)
        result = 31 * result + warehouseId.hashCode()
        result = 31 * result + secondWarehouseId.hashCode()
        result = 31 * result + (warehouse?.hashCode() ?: 0)
        result = 31 * result + (secondWarehouse?.hashCode() ?: 0)
        result = 31 * result + groupLastRequestDate.hashCode()
        result = 31 * result + isParent.hashCode()
        result = 31 * result + parentDocGroupType.hashCode()
        result = 31 * result + parentDocOutId.hashCode()
        result = 31 * result + priority
        result = 31 * result + template.hashCode()
        result = 31 * result + qtyInPack
        result = 31 * result + inn.hashCode()
        result = 31 * result + isOfflineMode.hashCode()
        result = 31 * result + (docForms?.hashCode() ?: 0)
        result = 31 * result + (headerAttributes?.hashCode() ?: 0)
        // alarmMessage is nullable. Kotlin's hashCode extension on a nullable receiver returns 0
        // for null, so this call needs no safe call.
        result = 31 * result + (alarmMessage.hashCode())
        return result
    }

    // No file descriptors are written, so no content flags are reported.
    override fun describeContents(): Int = 0

    // The order of writes here is the parcel format. createFromParcel must read in the same
    // sequence, so add or move a field in both places together.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(outID)
            writeString(rowID)
            writeString(number)
            writeString(date)
            // Nullable values go out as an int flag, 0 for null and 1 for present, followed by the
            // value only when present. The reader tests the flag against 0 in the same way.
            dateTimestamp.let {
                if (it == null) writeInt(0)
                else {
                    writeInt(1)
                    writeLong(it)
                }
            }
            writeString(comment)
            writeString(barcode)
            // writeParcelable records the class name along with the data and handles null itself,
            // so client needs no separate flag and is read back with readParcelable.
            writeParcelable(client, flags)
            writeInt(if (isFinished) 1 else 0)
            writeInt(if (isLocal) 1 else 0)
            writeInt(if (isMark) 1 else 0)
            writeInt(if (isLoaded) 1 else 0)
            writeInt(if (hasTaskSelect) 1 else 0)
            writeInt(if (hasTaskInsert) 1 else 0)
            writeInt(if (hasLogsSelect) 1 else 0)
            writeInt(if (hasLogsInsert) 1 else 0)
            writeInt(if (hasTaskInsertOnSelect) 1 else 0)
            // Enums travel by name, so the reader's valueOf must find a constant with the same
            // name.
            writeString(status.name)
            // Written as a Serializable; the reader casts the result back to Date.
            writeSerializable(unloadedAt)
            writeString(warehouseId)
            writeString(secondWarehouseId)
            warehouse.let {
                if (it == null) writeInt(0)
                else {
                    writeInt(1)
                    // The warehouse writes its fields inline with no class name. That is why the
                    // reader calls the WarehouseEntity creator directly at this position instead
                    // of readParcelable.
                    it.writeToParcel(dest, flags)
                }
            }
            secondWarehouse.let {
                if (it == null) writeInt(0)
                else {
                    writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
            writeLong(groupLastRequestDate)
            writeInt(if (isParent) 1 else 0)
            writeString(parentDocGroupType.name)
            writeString(parentDocOutId)
            writeInt(priority)
            // Written inline with no flag because template is non-null. The reader calls
            // Template.CREATOR directly at the same position.
            template.writeToParcel(dest, flags)
            writeInt(qtyInPack)
            writeString(inn)
            writeInt(if (isOfflineMode) 1 else 0)
            // isRowsLoaded is carried through the parcel even though equals and hashCode ignore
            // it.
            writeInt(if (isRowsLoaded) 1 else 0)
            docForms.let {
                if (it == null) writeInt(0)
                else {
                    writeInt(1)
                    // The size goes before the items so the reader knows how many DocFormEntity
                    // records to read.
                    writeInt(it.size)
                    it.forEach {
                        it.writeToParcel(dest, flags)
                    }
                }
            }
            writeInt(if (isPinned) 1 else 0)
            writeInt(if (isLogsLoaded) 1 else 0)
            startedAt.let {
                if (it == null) writeInt(0)
                else {
                    writeInt(1)
                    writeLong(it)
                }
            }
            viewedAt.let {
                if (it == null) writeInt(0)
                else {
                    writeInt(1)
                    writeLong(it)
                }
            }
            headerAttributes.let {
                if (it == null) writeInt(0)
                else {
                    writeInt(1)
                    writeInt(it.size)
                    it.forEach {
                        // Keys are written by enum name and values through writeParcelable,
                        // matching the name lookup and readParcelable on the read side.
                        writeString(it.key.name)
                        writeParcelable(it.value, flags)
                    }
                }
            }
            // writeString accepts null and readString returns it as null, so alarmMessage needs no
            // presence flag.
            writeString(alarmMessage)
        }
    }
}
