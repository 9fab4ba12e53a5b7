// Starts a real FTP server (Apache FtpServer, a served package) on loopback for the app's FTP exchange,
// system-data unload and update jobs: one user whose home is a folder of this machine. With [tls] "explicit"
// (AUTH TLS on the port) or "implicit" (TLS from the first byte) it is an FTPS server, on a self-signed key
// for 127.0.0.1 that the JDK's keytool makes once a JVM; this machine, the terminal here, trusts that key
// (javax.net.ssl.trustStore), as a site installs its own server's certificate on its terminals.
package com.galnodex.stubs.ftp

import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.ssl.SslConfigurationFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import java.io.File
import java.nio.file.Files

object FtpHost {
    fun start(port: Int, login: String, password: String, home: File, tls: String? = null): FtpServer {
        home.mkdirs()
        val factory = FtpServerFactory()
        factory.addListener("default", ListenerFactory().apply {
            setPort(port)
            serverAddress = "127.0.0.1"
            if (tls != null) {
                sslConfiguration = SslConfigurationFactory().apply {
                    keystoreFile = keystore
                    keystoreType = "PKCS12"
                    keystorePassword = KEY_PASSWORD
                }.createSslConfiguration()
                isImplicitSsl = tls == "implicit"
            }
        }.createListener())
        factory.userManager.save(BaseUser().apply {
            name = login
            setPassword(password)
            homeDirectory = home.absolutePath
            authorities = listOf(WritePermission())
        })
        return factory.createServer().apply { start() }
    }

    private const val KEY_PASSWORD = "ftphost"

    private val keystore: File by lazy {
        selfSignedKeystore().also {
            System.setProperty("javax.net.ssl.trustStore", it.path)
            System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASSWORD)
        }
    }

    /** A keystore with a new self-signed key for 127.0.0.1, made by keytool in a temporary folder. */
    private fun selfSignedKeystore(): File {
        val store = File(Files.createTempDirectory("ftphost").toFile(), "ftphost.jks")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val done = ProcessBuilder(
            keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-alias", "ftphost",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", store.path, "-storetype", "PKCS12",
            "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD
        ).inheritIO().start().waitFor()
        check(done == 0) { "keytool failed: $done" }
        return store
    }
}
