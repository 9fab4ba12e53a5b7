package com.galnodex.component.exchange

/**
 * An entry of a remote exchange storage (FTP server, Yandex Disk): a file or a folder.
 *
 * @property absolutePath The full path of the entry on the server, its own name included.
 * @property name The name of the entry (the last part of the path).
 */
sealed class ExchangeItem(
    val absolutePath: String,
    val name: String
) {
    class File(path: String, name: String) : ExchangeItem(path, name)

    class Folder(path: String, name: String) : ExchangeItem(path, name)

    override fun toString(): String = absolutePath
}
