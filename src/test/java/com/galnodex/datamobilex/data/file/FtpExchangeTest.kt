package com.galnodex.datamobilex.data.file

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.stubs.ftp.FtpHost
import org.apache.ftpserver.FtpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.ServerSocket

/**
 * The FTP exchange: the app's FTPRepository and its FtpClient (component/exchange/ftp) against a real FTP
 * server on loopback, with the settings JSON that goes out to out/others and comes in from in/others.
 */
@RunWith(RobolectricTestRunner::class)
class FtpExchangeTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val koin get() = GlobalContext.get()
    private var ftp: FtpServer? = null

    @After
    fun stopApp() {
        ftp?.stop()
        stopKoin()
    }

    @Test
    fun settingsFileGoesUpAndComesBackDown() {
        val home = folder.newFolder("ftp")
        val port = ServerSocket(0).use { it.localPort }
        ftp = FtpHost.start(port, "dm", "secret", home)
        val settings = koin.get<SettingsManager>()
        settings.saveExchange(settings.exchange().apply {
            systemData.ftp.apply {
                endpoint = "127.0.0.1"
                this.port = port
                login = "dm"
                password = "secret"
                isSnInPath = false
                isUseFtps = false
            }
        })
        val repository = koin.get<FTPRepository>()
        val json = """{"exchange": "ftp", "name": "Склад 1"}"""

        // upload: the app makes its exchange folders and writes the file to out/others
        assertEquals(Either.Right(Unit), repository.saveSettingsJson(json))
        val sent = File(home, "DataMobile/out/others/dmsettings.json")
        assertEquals(json, sent.readText())
        assertTrue(File(home, "DataMobile/in/others").isDirectory)

        // download: a PC puts the file into in/others and the app reads it back
        sent.copyTo(File(home, "DataMobile/in/others/dmsettings.json"))
        assertEquals(Either.Right(json), repository.loadSettingsJson())

        // a refused login is the connection failure, not a missing file
        settings.saveExchange(settings.exchange().apply { systemData.ftp.password = "wrong" })
        assertEquals(Either.Left(Failure.Exchange.ErrorConnectToFtp), repository.loadSettingsJson())
    }

    @Test
    fun theSameFileGoesUpOverExplicitAndImplicitFtps() {
        val settings = koin.get<SettingsManager>()
        val repository = koin.get<FTPRepository>()
        for (tls in listOf("explicit", "implicit")) {
            val home = folder.newFolder("ftps-$tls")
            val port = ServerSocket(0).use { it.localPort }
            ftp?.stop()
            ftp = FtpHost.start(port, "dm", "secret", home, tls)
            settings.saveExchange(settings.exchange().apply {
                systemData.ftp.apply {
                    endpoint = "127.0.0.1"
                    this.port = port
                    login = "dm"
                    password = "secret"
                    isSnInPath = false
                    isUseFtps = true
                    useImplicitFtps = tls == "implicit"
                }
            })
            // the control and data channels are TLS (PBSZ 0, PROT P): the file arrives whole
            assertEquals(tls, Either.Right(Unit), repository.saveSettingsJson("""{"tls": "$tls"}"""))
            assertEquals("""{"tls": "$tls"}""", File(home, "DataMobile/out/others/dmsettings.json").readText())
        }
        // a server whose certificate the terminal does not trust is refused, and nothing goes to it
        val trustStore = System.clearProperty("javax.net.ssl.trustStore")
        try {
            assertTrue(repository.saveSettingsJson("""{"tls": "untrusted"}""") is Either.Left)
        } finally {
            System.setProperty("javax.net.ssl.trustStore", trustStore)
        }
        assertEquals("""{"tls": "implicit"}""", File(folder.root, "ftps-implicit/DataMobile/out/others/dmsettings.json").readText())
    }
}
