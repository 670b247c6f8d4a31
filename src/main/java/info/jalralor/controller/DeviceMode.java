/*
 * Enumerates the device modes with numeric ids and maps an id back to its mode through a static
 * table that is filled once, when the enum class loads.
 */
package info.jalralor.controller;

import java.util.HashMap;

public enum DeviceMode {
    NORMAL(0),
    GAME(1),
    THIRD_MODE(2);

    private long mId;
    private DeviceMode(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public static DeviceMode getModeById(long id) {
        // Returns null for an id that has no mode, such as 3.
        return mAssoc.get(id);
    }

    private static final HashMap<Long, DeviceMode> mAssoc = new HashMap<>();

    static {
        // Enum constants are built before this static block runs, so values() already holds all
        // three here; each long id is boxed to a Long key, matching the boxing done in
        // getModeById.
        for(DeviceMode m : DeviceMode.values()) {
            mAssoc.put(m.getId(), m);
        }
    }
}
