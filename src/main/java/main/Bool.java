/*
 * Holds one public boolean flag, true until a caller changes it.
 */
package main;

public class Bool {
    public boolean bool = true;
}
