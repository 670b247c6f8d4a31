/*
 * Makes a random salt and combines it with a numeric password into a 16-bit value; getSalt picks
 * the salt, and encryptPassword then takes the password and that salt.
 */
package info.jalralor.controller;

import java.security.SecureRandom;
import java.util.Random;

public class PasswordHelper {
    static int getSalt(final int password) {
        // The salt starts as a random value from 0 to 65535 and is halved until password plus salt
        // fits in 16 bits; for password 65000 and salt 1000 the sum 66000 is too big, so the salt
        // becomes 500.
        int salt = generator.nextInt() & 65535;

        while(password + salt > 65535)
            salt /= 2;

        return salt;
    }

    static int encryptPassword(final int password, final int salt) {
        final int t = (salt + password) & 65535;

        // Example: password 1000 and salt 200 give t = 1200, and 1200 XOR 200 = 1144.
        return (t ^ salt) & 65535;
    }

    private static Random generator = new SecureRandom();
}
