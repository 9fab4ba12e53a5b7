/*
 * Declares the contract of the template details view model: the Event hierarchy it emits, the
 * parcelable SettingsCurrentTemplateData it takes as input, and abstract actions for loading,
 * category access and saving. TemplateDetailsScreenStateImpl consumes these events to drive screen
 * state. Saving is split into overloads per SettingsItem.Detail type, so each value arrives typed
 * to match its item.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates.details

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class TemplateDetailsViewModel : BaseViewModel<TemplateDetailsViewModel.Event>() {

    //////////////////////////////////////////////////////////////////////////////
    // EVENTS
    //////////////////////////////////////////////////////////////////////////////
    sealed class Event : VMEvent {

        sealed class Loading : Event() {
            object InProcess : Loading()
            /**
             * The items list may be null, and the screen state stores it unchanged.
             */
            data class Finished(val items: List<SettingsItem>?) : Loading()
            data class Fail(val failure: Failure) : Loading()
        }

        sealed class Saving : Event() {
            object StartSaving : Saving()
            object Saved : Saving()
            data class Failed(val failure: Failure) : Saving()
        }

        sealed class Update : Event() {
            data class UpdateItems(val items: List<SettingsItem>?) : Update()
        }
        sealed class LoadCompletes : Event() {
            object NoTemplateLoaded : LoadCompletes()
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // DATA MODEL
    //////////////////////////////////////////////////////////////////////////////
    data class SettingsCurrentTemplateData(
        var docOutID: String,
        var templateId: String,
        var templateName: String,
        var isDoc: Boolean
    ): Parcelable {

        /**
         * Writes the fields in a fixed order: docOutID, templateId, templateName, then isDoc as 1
         * or 0. createFromParcel reads them back in that same order, so both methods must change
         * together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.docOutID)
            dest.writeString(this.templateId)
            dest.writeString(this.templateName)
            dest.writeInt(if (isDoc) 1 else 0)
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<SettingsCurrentTemplateData> {
            /**
             * Each readString is asserted non-null because writeToParcel writes only the non-null
             * String fields. Any nonzero int reads back as true, so the written 1 restores isDoc
             * as true.
             */
            override fun createFromParcel(parcel: Parcel): SettingsCurrentTemplateData {
                return SettingsCurrentTemplateData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SettingsCurrentTemplateData?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SettingsCurrentTemplateData> = Creator()
        }
    }
    //////////////////////////////////////////////////////////////////////////////
    // ACTIONS
    //////////////////////////////////////////////////////////////////////////////
    abstract fun loadSettings(
        dataIN: SettingsCurrentTemplateData?,
        searchValue: String? = null,
    )

    abstract fun setCategory(value: SettingsItem.CategoryItem?)

    abstract fun getCategory(): SettingsItem.CategoryItem?

    abstract fun isDoc(): Boolean

    abstract fun save()

    abstract fun save(item: SettingsItem.Detail.IntItem, value: Int)

    abstract fun save(item: SettingsItem.Detail.FloatItem, value: Float)

    abstract fun save(item: SettingsItem.Detail.StringItem, value: String)

    abstract fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean)

    /**
     * Generic over the list's element type T, so value must match the item's type;
     * selectedPosition may be null.
     */
    abstract fun <T> saveFromList(
        item: SettingsItem.Detail.ListItem<T>,
        value: T,
        selectedPosition: Int?
    )

    abstract fun <T> saveFromMultiList(
        item: SettingsItem.Detail.MultiSelectListItem<T>,
        values: List<T>,
        selectedIndexes: List<Int>
    )
}
