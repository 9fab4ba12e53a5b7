package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

/**
 * Изображение товара или документа.
 *
 * @property id идентификатор изображения (имя файла без расширения).
 * @property path путь к файлу изображения.
 * @property artID идентификатор товара.
 * @property isPreview признак изображения-превью товара.
 * @property data содержимое изображения в Base64.
 */
class Image(
    var id: String = "",
    var path: String = "",
    artId: String = "",
    var isPreview: Boolean = false,
    var data: String = "",
) : Parcelable {

    var artID: String = artId

    constructor(parcel: Parcel) : this(
        id = parcel.readString() ?: "",
        path = parcel.readString() ?: "",
        artId = parcel.readString() ?: "",
        isPreview = parcel.readByte() != 0.toByte(),
        data = parcel.readString() ?: "",
    )

    /** Содержимое изображения, декодированное из Base64 [data] */
    fun toBytes(): ByteArray = Base64.decode(data, Base64.DEFAULT)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(path)
        parcel.writeString(artID)
        parcel.writeByte(if (isPreview) 1 else 0)
        parcel.writeString(data)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image = Image(parcel)

        override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
    }
}
