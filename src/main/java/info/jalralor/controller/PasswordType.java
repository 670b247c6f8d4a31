/*
 * Names the two password levels an operation can require: ADMIN with id 0 and USER with id 1.
 */
package info.jalralor.controller;

public enum PasswordType {
    ADMIN(0),
    USER(1);

    private int mId;
    PasswordType(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }
}
