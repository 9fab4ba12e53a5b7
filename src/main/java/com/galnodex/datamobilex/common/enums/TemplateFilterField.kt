/*
 * Defines a Parcelable filter field that pairs a TemplateFilterFieldType with an optional
 * DocFormEntity. getName resolves a display label. The parcel methods write and read the type
 * name, a presence flag and then the form, in that same order.
 */
package com.galnodex.datamobilex.common.enums

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

data class TemplateFilterField(val type: TemplateFilterFieldType, val form: DocFormEntity? = null) : Parcelable {

	/**
	 * Returns null for NONE, and also for DOC_HEAD_FORM when form is null. Every other type gets a
	 * fixed localized title.
	 */
	fun getName(resourcesProvider: ResourcesProvider): String? {
		return when (type) {
			TemplateFilterFieldType.NONE -> null
			TemplateFilterFieldType.NUMBER -> resourcesProvider.getString(R.string.title_filter_number)
			TemplateFilterFieldType.DATE -> resourcesProvider.getString(R.string.title_filter_value_date)
			TemplateFilterFieldType.COMMENT -> resourcesProvider.getString(R.string.title_filter_value_comment)
			TemplateFilterFieldType.CLIENT_NAME -> resourcesProvider.getString(R.string.title_filter_value_client)
			TemplateFilterFieldType.PRIORITY -> resourcesProvider.getString(R.string.title_filter_priority)
			TemplateFilterFieldType.WAREHOUSE -> resourcesProvider.getString(R.string.title_filter_warehouse)
			TemplateFilterFieldType.WAREHOUSE_DESTINATION -> resourcesProvider.getString(R.string.title_filter_warehouse_destination)
			TemplateFilterFieldType.STATUS -> resourcesProvider.getString(R.string.title_filter_doc_status)
			TemplateFilterFieldType.DOC_HEAD_FORM -> form?.title
		}
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		// Writes the constant's name rather than its code, so that createFromParcel can rebuild it
		// with valueOf.
		out.writeString(type.name)
		// Writes a 0/1 flag before the form so the reader knows whether form data follows.
		if (form == null)
			out.writeInt(0)
		else {
			out.writeInt(1)
			form.writeToParcel(out, flags)
		}
	}

	class Creator : Parcelable.Creator<TemplateFilterField> {
		/**
		 * Reads in the same order as writeToParcel: first the type name, then the flag. The form
		 * is read only when the flag is not 0.
		 */
		override fun createFromParcel(parcel: Parcel): TemplateFilterField =
			TemplateFilterField(
				TemplateFilterFieldType.valueOf(parcel.readString()!!),
				if (parcel.readInt() == 0) null else DocFormEntity.CREATOR.createFromParcel(parcel))

		override fun newArray(size: Int): Array<TemplateFilterField?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TemplateFilterField> = Creator()
	}
}
