// Stand-in for the BPO back-office program on a PC, which can't be had here. The app opens a ServerSocket
// (BpoTcpServerImpl) and waits; this peer connects to it over TCP and sends the packets BpoDriverImpl reads:
// one command byte (TEST 0x20, CLEAR 0x40, DOWNLOAD 0x80, UPLOAD 0x10-0x13), a 4-byte big-endian length and
// that many bytes of UTF-8 data. It uploads the goods it holds (a JSON file, stubs/servers/bpo-data.json, in
// the Record attribute names XmlToArtEntityMapper reads) as <Table><Record .../></Table> XML, and returns the
// packets the app answers (an empty packet of the same command, or for DOWNLOAD the document XML).
package com.galnodex.stubs.bpo

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.Base64

class BpoPeer(
    private val port: Int = 9070,
    private val host: String = "127.0.0.1",
    /** How long to wait for the app's server to open and for each answer. */
    private val timeoutMs: Int = 5000,
    dataFile: File = File("stubs/servers/bpo-data.json"),
) {
    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject

    class Packet(val command: Int, val data: String) {
        override fun toString() = "Packet(0x%02x, %d bytes)".format(command, data.length)
    }

    /** TEST: the app answers an empty TEST packet while it checks the connection. */
    fun test(): Packet? = exchange(Packet(TEST, "")).single()

    /** CLEAR: the app clears its goods and answers an empty CLEAR packet. */
    fun clear(): Packet? = exchange(Packet(CLEAR, "")).single()

    /** DOWNLOAD: asks for a document by id (empty for the one being unloaded); the answer carries its XML. */
    fun download(docId: String = ""): Packet? = exchange(Packet(DOWNLOAD, docId)).single()

    /** UPLOAD of the goods held, [perPacket] records to a packet; [clearFirst] sends CLEAR on the same connection. */
    fun upload(perPacket: Int = 100, clearFirst: Boolean = false): List<Packet?> {
        val packets = uploadPackets(perPacket)
        return exchange(*(if (clearFirst) listOf(Packet(CLEAR, "")) + packets else packets).toTypedArray())
    }

    /** The goods held as UPLOAD packets: SINGLE when one is enough, else FIRST, REGULAR..., LAST. */
    fun uploadPackets(perPacket: Int): List<Packet> {
        val records = data["records"]?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        val chunks = records.chunked(perPacket.coerceAtLeast(1)).ifEmpty { listOf(emptyList()) }
        val fullLoad = data["full_load"]?.asBoolean ?: true
        return chunks.mapIndexed { i, chunk ->
            val command = when {
                chunks.size == 1 -> UPLOAD_SINGLE
                i == 0 -> UPLOAD_FIRST
                i == chunks.lastIndex -> UPLOAD_LAST
                else -> UPLOAD_REGULAR
            }
            Packet(command, tableXml(chunk, fullLoad))
        }
    }

    /** One exchange by its name, as the back-office user starts it: test, clear, download [docId] or upload. */
    fun run(command: String, docId: String = ""): List<Packet?> = when (command) {
        "clear" -> listOf(clear())
        "download" -> listOf(download(docId))
        "upload" -> upload()
        else -> listOf(test())
    }

    /**
     * Sends the packets over one connection, each after the app answered the one before, and returns the
     * answers (null where the app sent none in time: it answers only the commands its current mode listens to).
     */
    fun exchange(vararg packets: Packet): List<Packet?> = connect().use { socket ->
        socket.soTimeout = timeoutMs
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        packets.map { packet ->
            output.write(encode(packet))
            output.flush()
            read(input)
        }
    }

    /** The app's server opens only when the user starts the exchange, so connecting is retried until the timeout. */
    private fun connect(): Socket {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            try {
                return Socket().also { it.connect(InetSocketAddress(host, port), timeoutMs) }
            } catch (e: ConnectException) {
                if (System.currentTimeMillis() >= until) throw e
                Thread.sleep(100)
            }
        }
    }

    private fun read(input: DataInputStream): Packet? = try {
        val command = input.readUnsignedByte()
        val size = input.readInt()
        val bytes = ByteArray(size).also { input.readFully(it) }
        Packet(command, bytes.decodeToString())
    } catch (e: SocketTimeoutException) {
        null
    } catch (e: EOFException) {
        // The app closed the connection after its response timeout without answering.
        null
    }

    private fun encode(packet: Packet): ByteArray {
        val bytes = packet.data.encodeToByteArray()
        val size = bytes.size
        return byteArrayOf(packet.command.toByte(), (size shr 24).toByte(), (size shr 16).toByte(), (size shr 8).toByte(), size.toByte()) + bytes
    }

    /** One Table document; the barcode goes as BarCodeBase64, the other fields as the attributes they are named. */
    private fun tableXml(records: List<JsonObject>, fullLoad: Boolean): String = buildString {
        append("<Table FullLoad=\"").append(fullLoad).append("\">")
        for (record in records) {
            append("<Record")
            for ((name, value) in record.entrySet()) {
                if (value.isJsonNull) continue
                if (name == "Barcode") {
                    attribute("BarCodeBase64", Base64.getEncoder().encodeToString(value.asString.toByteArray(Charsets.UTF_8)))
                } else {
                    attribute(name, value.asString)
                }
            }
            append("/>")
        }
        append("</Table>")
    }

    private fun StringBuilder.attribute(name: String, value: String) {
        append(' ').append(name).append("=\"")
        value.forEach {
            when (it) {
                '&' -> append("&amp;")
                '<' -> append("&lt;")
                '>' -> append("&gt;")
                '"' -> append("&quot;")
                else -> append(it)
            }
        }
        append('"')
    }

    companion object {
        const val TEST = 0x20
        const val CLEAR = 0x40
        const val DOWNLOAD = 0x80
        const val UPLOAD_REGULAR = 0x10
        const val UPLOAD_FIRST = 0x11
        const val UPLOAD_LAST = 0x12
        const val UPLOAD_SINGLE = 0x13

        /** Runs one exchange against the app: BpoPeer port test|clear|download [docId]|upload. */
        @JvmStatic
        fun main(args: Array<String>) {
            val peer = BpoPeer(port = args.getOrNull(0)?.toInt() ?: 9070)
            val answers = peer.run(args.getOrNull(1).orEmpty(), args.getOrNull(2).orEmpty())
            answers.forEach { println(it?.let { p -> "$p\n${p.data}" } ?: "no answer") }
        }
    }
}
