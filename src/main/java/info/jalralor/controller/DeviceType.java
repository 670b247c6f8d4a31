/*
 * Board kinds; each ordinal is the number used on the wire.
 */
package info.jalralor.controller;

public enum DeviceType {
    MEGA_BOARD,
    QUEUE_BOARD,
    CURRENCY_RATE_BOARD
}
