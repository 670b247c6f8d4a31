package info.jalralor.controller;

/**
 * Fixed number of int values, written to a request packet by the subclass.
 */
public abstract class ArrayData {
    private final int[] values;

    public ArrayData(final int[] values) {
        this.values = values;
    }

    ArrayData(final ArrayData other) {
        this(other.values.clone());
    }

    public int getValue(final int i) {
        return values[i];
    }

    public void setValue(final int i, final int value) {
        values[i] = value;
    }

    abstract void write(PacketBodyStream stream);

    protected abstract int getSize();
}
