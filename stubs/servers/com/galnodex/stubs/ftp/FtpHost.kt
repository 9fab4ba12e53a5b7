// Starts a real FTP server (Apache FtpServer, a served package) on loopback for the app's FTP exchange,
// system-data unload and update jobs: one user whose home is a folder of this machine.
package com.galnodex.stubs.ftp

import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import java.io.File

object FtpHost {
    fun start(port: Int, login: String, password: String, home: File): FtpServer {
        home.mkdirs()
        val factory = FtpServerFactory()
        factory.addListener("default", ListenerFactory().apply {
            setPort(port)
            serverAddress = "127.0.0.1"
        }.createListener())
        factory.userManager.save(BaseUser().apply {
            name = login
            setPassword(password)
            homeDirectory = home.absolutePath
            authorities = listOf(WritePermission())
        })
        return factory.createServer().apply { start() }
    }
}
