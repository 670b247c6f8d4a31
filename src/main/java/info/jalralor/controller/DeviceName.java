/*
 * Wraps a board name; toString gives the text back unchanged.
 */
package info.jalralor.controller;

public class DeviceName {
    private final String name;

    public DeviceName(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
