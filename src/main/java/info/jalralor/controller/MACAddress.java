/*
 * Controller-package name for MacAddress, with the same behaviour.
 */
package info.jalralor.controller;

import info.jalralor.mega.net.MacAddress;

public class MACAddress extends MacAddress {
    public MACAddress(final byte[] bytes) {
        super(bytes);
    }
}
