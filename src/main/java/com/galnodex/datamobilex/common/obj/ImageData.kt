package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * Изображение вместе с его файлом для показа.
 *
 * @property imageFile файл изображения.
 * @property image данные изображения.
 */
data class ImageData(
    val imageFile: File,
    val image: Image,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        imageFile = File(parcel.readString() ?: ""),
        image = parcel.readParcelable(Image::class.java.classLoader) ?: Image(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageFile.path)
        parcel.writeParcelable(image, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageData> {
        override fun createFromParcel(parcel: Parcel): ImageData = ImageData(parcel)

        override fun newArray(size: Int): Array<ImageData?> = arrayOfNulls(size)
    }
}
