// Stand-in for the Zebra RFD8500 ASCII protocol SDK (com.motorolasolutions.ASCII_SDK), a device SDK
// no registry serves.
package com.motorolasolutions.ASCII_SDK;

// No reader answers: commands have no protocol text and no reply is ever parsed.
public class ASCIIProcessor {
    public static String getCommandString(Command command) { return ""; }
    public static IMsg getReplyMsg(String data, MetaData metaData) { return null; }
}
