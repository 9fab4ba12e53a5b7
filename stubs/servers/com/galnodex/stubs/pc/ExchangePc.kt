// Stand-in for the office PC that exchanges files with the device, which can't be had here. Its accounting
// program exports the reference books as exchange files (*.dm, stubs/servers/exchange-files/in, in the
// ';'-separated layout the app's file loaders read) and puts them where the device picks them up: the device's
// own exchange folder (as a sync program or a USB copy does), or the folder an FTP server or the cloud disk
// stand-in serves. It then watches that folder for what the device unloads (out/, Frontol/, print/, log/) and
// reports each new file with its first lines, as the accounting program would import it.
package com.galnodex.stubs.pc

import java.io.File

class ExchangePc(
    /** The exchange files the PC puts out: a folder holding in/ (and maybe in/others/). */
    private val files: File,
    /** The exchange folder the device works with: in/ is read by the device, out/ ... are written by it. */
    val folder: File,
) {
    private val seen = mutableMapOf<String, Long>()

    /** Puts the export files into the exchange folder and starts watching what the device writes there. */
    fun start(): ExchangePc = apply {
        folder.mkdirs()
        files.copyRecursively(folder, overwrite = true)
        println("exchange pc: put ${files.walk().filter { it.isFile }.map { it.relativeTo(files).path }.toList()} into $folder")
        received()
        Thread {
            while (true) {
                Thread.sleep(300)
                received().forEach { println("exchange pc: received $it") }
            }
        }.apply { isDaemon = true }.start()
    }

    /** The files the device has written since the last look, each as "path: first lines". */
    @Synchronized
    fun received(): List<String> = listOf("out", "Frontol", "print", "log").flatMap { dir ->
        File(folder, dir).walk().filter { it.isFile && seen[it.path] != it.lastModified() }.toList()
    }.map { file ->
        seen[file.path] = file.lastModified()
        val text = if (file.extension == "zip") "(zip, ${file.length()} bytes)" else file.readText(Charsets.UTF_8).lines().filter { it.isNotBlank() }.take(6).joinToString(" | ").take(700)
        "${file.relativeTo(folder).path}: $text"
    }
}
