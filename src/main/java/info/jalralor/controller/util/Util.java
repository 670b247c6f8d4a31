package info.jalralor.controller.util;

public class Util {
    /**
     * Immediately exit the program
     */
    public static void die() {
        System.exit(1);
    }
}
