// Stand-in for the Cruiser serial-port scanner sample (com.example.scandemo), a device library no
// registry serves. No serial port is found: opening it throws IOException.
package com.example.scandemo;

import java.io.IOException;
import java.io.InputStream;

public class SerialPort {
    public SerialPort(int port, int baudrate, int flags) throws IOException {
        throw new IOException("serial port " + port + " not found");
    }

    public InputStream getInputStream() { return null; }
    public void scaner_poweron() {}
    public void scaner_trigon() {}
    public void scaner_trigoff() {}
}
