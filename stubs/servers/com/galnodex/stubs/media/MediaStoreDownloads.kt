// Stand-in for the device's media provider (MediaStore, authority "media"), a system part that Robolectric
// leaves out. Only what the app uses is here: an insert into a collection such as MediaStore.Downloads names a
// file by its RELATIVE_PATH and DISPLAY_NAME under a folder of this machine, and the app writes the bytes to it
// through ContentResolver.openOutputStream (handed to Robolectric's resolver as a plain file stream: its file
// descriptors can't be closed without opening java.io to it). `serve media FOLDER`, or in a test:
// ContentProviderController.of(MediaStoreDownloads(folder)).create("media").
package com.galnodex.stubs.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import org.robolectric.Shadows.shadowOf

class MediaStoreDownloads(val root: File) : ContentProvider() {

    private val files = mutableListOf<File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val folder = File(root, values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).orEmpty())
        val file = File(folder, values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "file")
        folder.mkdirs()
        val item = synchronized(files) { files += file; ContentUris.withAppendedId(uri, files.size.toLong()) }
        shadowOf(context!!.contentResolver).registerOutputStreamSupplier(item) { FileOutputStream(file) }
        return item
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}
