/*
 * Defines the results that screens hand back through navigation, as a sealed family of Parcelable
 * types that each carry a fixed string key. Each subtype writes its fields to a Parcel in a fixed
 * order, and its hand-written CREATOR reads them back in exactly that order, so the two methods of
 * a subtype must always change together. A nullable value is stored in one of two ways: as an int
 * flag (1 = present, 0 = null) followed by the value, or through writeParcelable/readParcelable,
 * which record null themselves. Data objects write a single placeholder int, which their CREATOR
 * reads and discards before it returns the singleton.
 */
package com.galnodex.datamobilex.core.manager.navigation

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import kotlinx.parcelize.parcelableCreator

/**
 * Being sealed, every subtype sits in this file, so a when over a NavigatorResult can be
 * exhaustive; each subtype must supply key plus describeContents and writeToParcel.
 */
sealed class NavigatorResult : Parcelable {
    /**
     * The sixteen subtypes each use a different string here, so key alone tells which subtype a
     * result is. It is declared in the class body, not the constructor, so data-class equals,
     * hashCode and toString ignore it.
     */
    abstract val key: String
    /**
     * All four fields are non-null, and they travel in the order art, barcode, barcodeArgs,
     * scanInfo.
     */
    data class DocCreateArt(
        val art: Art,
        val barcode: Barcode,
        val barcodeArgs: BarcodeArgs,
        val scanInfo: ScanInfo
    ) : NavigatorResult() {
        companion object {
            const val KEY = "doc_create_art"

            @JvmField
            val CREATOR = object : Parcelable.Creator<DocCreateArt> {
                // Art comes from the Parcelize-generated creator and Barcode and ScanInfo from
                // their CREATORs, which read raw fields with no class header, matching the direct
                // writeToParcel calls. barcodeArgs was written with writeParcelable, which puts a
                // class name first, so it must be read with readParcelable. The !! throws if a
                // null was written, but this subtype's writer never writes null.
                override fun createFromParcel(parcel: Parcel) = DocCreateArt(
                    art = parcelableCreator<Art>().createFromParcel(parcel),
                    barcode = Barcode.CREATOR.createFromParcel(parcel),
                    barcodeArgs = parcel.readParcelable(DocCreateArt::class.java.classLoader)!!,
                    scanInfo = ScanInfo.CREATOR.createFromParcel(parcel),
                )

                // Needed by the Parcelable.Creator contract for typed arrays; the slots start as
                // null.
                override fun newArray(size: Int): Array<DocCreateArt?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            art.writeToParcel(parcel, flags)
            barcode.writeToParcel(parcel, flags)
            // Unlike its neighbours, this field goes through writeParcelable, so the reader must
            // use readParcelable at the same position.
            parcel.writeParcelable(barcodeArgs, flags)
            scanInfo.writeToParcel(parcel, flags)
        }
    }

    /**
     * The parcel holds a single string. readString()!! throws if that string is null, but docOutId
     * is non-null, so this writer never produces one.
     */
    data class CreatedDoc(val docOutId: String) : NavigatorResult() {
        companion object {
            const val KEY = "created_doc"

            @JvmField
            val CREATOR = object : Parcelable.Creator<CreatedDoc> {
                override fun createFromParcel(parcel: Parcel) = CreatedDoc(
                    docOutId = parcel.readString()!!
                )

                override fun newArray(size: Int): Array<CreatedDoc?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(docOutId)
        }
    }

    /**
     * Its byte layout is the same as CreatedDoc's, so only the key separates the two results.
     */
    data class ChooseChildDoc(val docOutId: String) : NavigatorResult() {
        companion object {
            const val KEY = "choose_child_doc"

            @JvmField
            val CREATOR = object : Parcelable.Creator<ChooseChildDoc> {
                override fun createFromParcel(parcel: Parcel): ChooseChildDoc = ChooseChildDoc(
                    docOutId = parcel.readString()!!
                )

                override fun newArray(size: Int): Array<ChooseChildDoc?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(docOutId)
        }
    }

    /**
     * No fields, yet writeToParcel still writes one int (1). createFromParcel reads that int and
     * returns the same singleton, so the parcel position stays in step and identity is kept.
     */
    data object DocWasCleared : NavigatorResult() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DocWasCleared> {
            override fun createFromParcel(parcel: Parcel): DocWasCleared {
                parcel.readInt() // Читаем фиктивное значение
                return DocWasCleared
            }

            override fun newArray(size: Int): Array<DocWasCleared?> = arrayOfNulls(size)
        }

        /**
         * There is no KEY constant here, so code outside this object has to use this literal or
         * read key from the instance.
         */
        override val key: String = "doc_was_cleared"
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)
    }

    /**
     * All of the state lives in DocDetails, which is written and read through its own CREATOR.
     */
    data class SelectDetails(val docDetails: DocDetails) : NavigatorResult() {
        companion object {
            const val KEY = "select_details"

            @JvmField
            val CREATOR = object : Parcelable.Creator<SelectDetails> {
                override fun createFromParcel(parcel: Parcel) = SelectDetails(
                    docDetails = DocDetails.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int): Array<SelectDetails?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            docDetails.writeToParcel(parcel, flags)
        }
    }

    /**
     * Same placeholder-int pattern as DocWasCleared, with a different key.
     */
    data object DetailsWasDeleted : NavigatorResult() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DetailsWasDeleted> {
            override fun createFromParcel(parcel: Parcel): DetailsWasDeleted {
                parcel.readInt() // Читаем фиктивное значение
                return DetailsWasDeleted
            }

            override fun newArray(size: Int): Array<DetailsWasDeleted?> = arrayOfNulls(size)
        }

        override val key: String = "details_was_deleted"
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)
    }

    /**
     * Same field order as DocCreateArt, but barcodeArgs may be null. readParcelable gives back
     * null when null was written, so the reader has no !! here.
     */
    data class DocEditBarcodeAfterBind(
        val art: Art,
        val barcode: Barcode,
        val barcodeArgs: BarcodeArgs?,
        val scanInfo: ScanInfo
    ) : NavigatorResult() {
        companion object {
            const val KEY = "doc_edit_barcode_after_bind"

            @JvmField
            val CREATOR = object : Parcelable.Creator<DocEditBarcodeAfterBind> {
                override fun createFromParcel(parcel: Parcel) = DocEditBarcodeAfterBind(
                    art = parcelableCreator<Art>().createFromParcel(parcel),
                    barcode = Barcode.CREATOR.createFromParcel(parcel),
                    barcodeArgs = parcel.readParcelable(DocEditBarcodeAfterBind::class.java.classLoader),
                    scanInfo = ScanInfo.CREATOR.createFromParcel(parcel),
                )

                override fun newArray(size: Int): Array<DocEditBarcodeAfterBind?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            art.writeToParcel(parcel, flags)
            barcode.writeToParcel(parcel, flags)
            parcel.writeParcelable(barcodeArgs, flags)
            scanInfo.writeToParcel(parcel, flags)
        }
    }

    /**
     * The nullable barcode is stored with an int flag, not with writeParcelable.
     */
    data class ChooseArt(
        val art: Art,
        val barcode: Barcode?
    ) : NavigatorResult() {
        companion object {
            const val KEY = "choose_art"

            @JvmField
            val CREATOR = object : Parcelable.Creator<ChooseArt> {
                // The flag is read before the barcode. If the parcel holds 0, nothing more is read
                // and barcode is null. If it holds 1, the Barcode fields that follow are read.
                override fun createFromParcel(parcel: Parcel) = ChooseArt(
                    art = parcelableCreator<Art>().createFromParcel(parcel),
                    barcode = if (parcel.readInt() == 0) null else Barcode.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int): Array<ChooseArt?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            art.writeToParcel(parcel, flags)
            // let returns Unit from writeToParcel, which is non-null, so the elvis branch runs
            // only when barcode is null. Each case writes exactly one flag.
            barcode?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
        }
    }

    /**
     * Field order is art, flag plus barcode, scanInfo, barcodeArgs, which is not the order used by
     * DocCreateArt. The reader below follows this order.
     */
    data class ChooseArtForBindDoc(
        val art: Art,
        val barcode: Barcode?,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    ) : NavigatorResult() {
        companion object {
            const val KEY = "choose_art_for_bind"

            @JvmField
            val CREATOR = object : Parcelable.Creator<ChooseArtForBindDoc> {
                // barcode uses the int flag, while barcodeArgs relies on readParcelable's own null
                // marker. The two null encodings sit side by side and must stay aligned with the
                // writer.
                override fun createFromParcel(parcel: Parcel) = ChooseArtForBindDoc(
                    art = parcelableCreator<Art>().createFromParcel(parcel),
                    barcode = if (parcel.readInt() == 0) null else Barcode.CREATOR.createFromParcel(parcel),
                    scanInfo = ScanInfo.CREATOR.createFromParcel(parcel),
                    barcodeArgs = parcel.readParcelable(ChooseArtForBindDoc::class.java.classLoader)
                )

                override fun newArray(size: Int): Array<ChooseArtForBindDoc?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            art.writeToParcel(parcel, flags)
            barcode?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            scanInfo.writeToParcel(parcel, flags)
            parcel.writeParcelable(barcodeArgs, flags)
        }
    }

    /**
     * The scanInfo default applies only when Kotlin code builds the object. The CREATOR always
     * passes the ScanInfo read from the parcel.
     */
    data class ChooseArtByArtsIds(
        val art: Art,
        val barcode: Barcode,
        val scanInfo: ScanInfo = ScanInfo(),
        val barcodeArgs: BarcodeArgs?
    ) : NavigatorResult() {
        companion object {
            const val KEY = "choose_art_by_arts_ids"

            @JvmField
            val CREATOR = object : Parcelable.Creator<ChooseArtByArtsIds> {
                // barcode is non-null here, so it is read directly with no flag, unlike ChooseArt
                // and ChooseArtForBindDoc.
                override fun createFromParcel(parcel: Parcel) = ChooseArtByArtsIds(
                    art = parcelableCreator<Art>().createFromParcel(parcel),
                    barcode = Barcode.CREATOR.createFromParcel(parcel),
                    scanInfo = ScanInfo.CREATOR.createFromParcel(parcel),
                    barcodeArgs = parcel.readParcelable(ChooseArtByArtsIds::class.java.classLoader)
                )

                override fun newArray(size: Int): Array<ChooseArtByArtsIds?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            art.writeToParcel(parcel, flags)
            barcode.writeToParcel(parcel, flags)
            scanInfo.writeToParcel(parcel, flags)
            parcel.writeParcelable(barcodeArgs, flags)
        }
    }

    /**
     * Same layout and null-flag handling as ChooseArt, and only the key differs.
     */
    data class ChooseKit(
        val art: Art,
        val barcode: Barcode?
    ) : NavigatorResult() {
        companion object {
            const val KEY = "choose_kit"

            @JvmField
            val CREATOR = object : Parcelable.Creator<ChooseKit> {
                override fun createFromParcel(parcel: Parcel) = ChooseKit(
                    art = parcelableCreator<Art>().createFromParcel(parcel),
                    barcode = if (parcel.readInt() == 0) null else Barcode.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int): Array<ChooseKit?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            art.writeToParcel(parcel, flags)
            barcode?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
        }
    }

    /**
     * Here the companion constant is named KEY_CELL, not KEY, so the key for this subtype has to
     * be looked up by that name.
     */
    data class ChooseCell(val cell: Cell) : NavigatorResult() {

        companion object {
            const val KEY_CELL = "choose_cell"

            @JvmField
            val CREATOR = object : Parcelable.Creator<ChooseCell> {
                override fun createFromParcel(parcel: Parcel): ChooseCell {
                    // Cell is read through the Parcelize-generated creator, in step with
                    // cell.writeToParcel below.
                    return ChooseCell(cell = parcelableCreator<Cell>().createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<ChooseCell?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY_CELL

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            cell.writeToParcel(parcel, flags)
        }
    }

    /**
     * client goes through writeParcelable/readParcelable, so the parcel also records its class.
     * The reader's !! assumes the non-null client written here.
     */
    data class ChooseClient(val client: ClientEntity) : NavigatorResult() {

        companion object {
            const val KEY_CLIENT = "choose_client"

            @JvmField
            val CREATOR = object : Parcelable.Creator<ChooseClient> {
                override fun createFromParcel(parcel: Parcel): ChooseClient {
                    return ChooseClient(
                        client = parcel.readParcelable(ChooseClient::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<ChooseClient?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY_CLIENT

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(client, flags)
        }
    }

    /**
     * warehouse is always present. warehouseType is optional and is encoded with the int flag,
     * then its own writeToParcel.
     */
    data class ChooseWarehouse(
        val warehouse: WarehouseEntity,
        val warehouseType: WarehouseType?,
    ) : NavigatorResult() {

        companion object {
            const val KEY_WAREHOUSE = "choose_warehouse"

            @JvmField
            val CREATOR = object : Parcelable.Creator<ChooseWarehouse> {
                override fun createFromParcel(parcel: Parcel): ChooseWarehouse {
                    return ChooseWarehouse(
                        warehouse = parcelableCreator<WarehouseEntity>().createFromParcel(parcel),
                        warehouseType = if (parcel.readInt() == 0) null else parcelableCreator<WarehouseType>().createFromParcel(parcel),
                    )
                }

                override fun newArray(size: Int): Array<ChooseWarehouse?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY_WAREHOUSE
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            warehouse.writeToParcel(parcel, flags)
            warehouseType?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
        }
    }

    /**
     * Carries the edited filter item plus a success flag.
     */
    data class EditDocFilterItem(
        val docFilterItem: DocFilterItem,
        val isSuccess: Boolean
    ) : NavigatorResult() {
        companion object {
            const val KEY = "edit_doc_filter_item"

            @JvmField
            val CREATOR = object : Parcelable.Creator<EditDocFilterItem> {
                override fun createFromParcel(parcel: Parcel) = EditDocFilterItem(
                    docFilterItem = DocFilterItem.CREATOR.createFromParcel(parcel),
                    isSuccess = parcel.readInt() != 0,
                )

                override fun newArray(size: Int): Array<EditDocFilterItem?> = arrayOfNulls(size)
            }
        }

        override val key: String = KEY
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            docFilterItem.writeToParcel(parcel, flags)
            // Parcel is written with an int here rather than a boolean-specific call, and the
            // reader above decodes that int.
            parcel.writeInt(if (isSuccess) 1 else 0)
        }
    }

    /**
     * Same placeholder-int pattern as DocWasCleared: one int is written and then consumed, and the
     * singleton is returned.
     */
    data object LoadBooksFinished : NavigatorResult() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoadBooksFinished> {
            override fun createFromParcel(parcel: Parcel): LoadBooksFinished {
                parcel.readInt() // Читаем фиктивное значение
                return LoadBooksFinished
            }

            override fun newArray(size: Int): Array<LoadBooksFinished?> = arrayOfNulls(size)
        }

        override val key: String = "load_books_finished"
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)
    }
}
