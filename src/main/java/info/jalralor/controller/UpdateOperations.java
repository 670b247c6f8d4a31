/*
 * Lists the settings changes that can be sent to a device and, for each one, the password level it
 * requires; settings screens return one of these from getOperationType.
 */
package info.jalralor.controller;

public enum UpdateOperations {
    CHANGE_NETWORK_SETTINGS(PasswordType.ADMIN),
    CHANGE_DATE_TIME_SETTINGS(PasswordType.USER),
    CHANGE_NVRAM_SETTINGS(PasswordType.USER),
    CHANGE_DISPLAY_DURATION_SETTINGS(PasswordType.ADMIN),
    CHANGE_CREEPING_LINE_SETTINGS(PasswordType.USER),
    CHANGE_SERVER_CONFIG(PasswordType.ADMIN);

    private PasswordType mPasswordType;

    UpdateOperations(PasswordType pt) {
        this.mPasswordType = pt;
    }

    public PasswordType getPasswordType() {
        return mPasswordType;
    }
}
