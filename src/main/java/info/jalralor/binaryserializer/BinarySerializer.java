/*
 * Converts objects of classes marked BinarySerializable into a fixed-size little-endian byte
 * layout and back, by reflection over their Serialize fields. fieldsOf fixes the field order, base
 * class first and then by offset, and both toBytes and fromBytes walk that same list. Because of
 * this, bytes read back correctly only into the class that wrote them. put and get each handle one
 * value, chosen by its Java type. sizeOf and the string maxLength give the widths that toBytes
 * adds up before it writes anything.
 */
package info.jalralor.binaryserializer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Turns @BinarySerializable objects into little-endian bytes and back. Supported field types are
 * byte, short, int and String, and arrays of them. Strings are windows-1251, zero padded to
 * maxLength and read up to the first zero.
 */
public class BinarySerializer {
    /**
     * Shared by put and get, so text is read back with the same single-byte encoding it was
     * written in.
     */
    private static final Charset CHARSET = Charset.forName("windows-1251");

    public static byte[] toBytes(final Object object) throws ReflectiveOperationException {
        final List<Field> fields = fieldsOf(object.getClass());
        int size = 0;
        for (Field f : fields) {
            final Serialize s = f.getAnnotation(Serialize.class);
            final Class<?> type = f.getType().isArray() ? f.getType().getComponentType() : f.getType();
            // Every item has a fixed width: maxLength for a string, sizeOf for anything else. For
            // example, an int, a String of maxLength 8 and a short[] of itemCount 3 come to 4 + 8
            // + 3 × 2 = 18 bytes.
            size += (f.getType().isArray() ? s.itemCount() : 1) * (type == String.class ? s.maxLength() : sizeOf(type));
        }
        // array() at the end returns the whole backing array, which is why the buffer is sized to
        // the sum and no larger.
        final ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        for (Field f : fields) {
            final Serialize s = f.getAnnotation(Serialize.class);
            final Object value = f.get(object);
            if (f.getType().isArray()) {
                // Missing items, of a null or short array, are written as zeros.
                for (int i = 0; i < s.itemCount(); i++) {
                    // Items of a longer array past itemCount are not written.
                    put(buffer, f.getType().getComponentType(),
                            value != null && i < Array.getLength(value) ? Array.get(value, i) : null, s.maxLength());
                }
            } else {
                put(buffer, f.getType(), value, s.maxLength());
            }
        }
        return buffer.array();
    }

    /**
     * Builds the object through its no-argument constructor, fills its fields and then runs its
     * private postCreate() when it has one. Whatever postCreate throws is thrown from here.
     */
    public static <T> T fromBytes(final byte[] data, final Class<T> type) throws Exception {
        final List<Field> fields = fieldsOf(type);
        // The class must declare a no-argument constructor, and setAccessible lets a private one
        // be used.
        final Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        final T object = constructor.newInstance();
        // Fields are read in the order toBytes wrote them. Data shorter than the layout makes
        // ByteBuffer throw BufferUnderflowException, and bytes past the last field are ignored.
        final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (Field f : fields) {
            final Serialize s = f.getAnnotation(Serialize.class);
            if (f.getType().isArray()) {
                final Object array = Array.newInstance(f.getType().getComponentType(), s.itemCount());
                for (int i = 0; i < s.itemCount(); i++) {
                    Array.set(array, i, get(buffer, f.getType().getComponentType(), s.maxLength()));
                }
                // f.set works on the packets' private final fields because fieldsOf made them
                // accessible, so the decoded value replaces whatever the constructor set.
                f.set(object, array);
            } else {
                f.set(object, get(buffer, f.getType(), s.maxLength()));
            }
        }
        try {
            // getDeclaredMethod looks only at type itself, so a postCreate declared only in a
            // superclass is not run.
            final Method postCreate = type.getDeclaredMethod("postCreate");
            postCreate.setAccessible(true);
            postCreate.invoke(object);
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException e) {
            // The method's own exception, such as a packet's InvalidPacketException, is thrown
            // instead of the reflection wrapper.
            throw (Exception) e.getCause();
        }
        return object;
    }

    /**
     * Recurses up the superclasses so their fields come first. The recursion stops at the first
     * superclass without BinarySerializable, so fields above that class are left out.
     */
    private static List<Field> fieldsOf(final Class<?> type) {
        if (!type.isAnnotationPresent(BinarySerializable.class)) {
            throw new IllegalArgumentException(type + " is not @BinarySerializable");
        }
        final List<Field> fields = new ArrayList<>();
        if (type.getSuperclass().isAnnotationPresent(BinarySerializable.class)) {
            fields.addAll(fieldsOf(type.getSuperclass()));
        }
        final List<Field> own = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Serialize.class)) {
                // Needed because the serialized fields are private.
                f.setAccessible(true);
                own.add(f);
            }
        }
        // offset only orders fields within one class and is not a byte position. Ties keep the
        // order getDeclaredFields gave.
        own.sort(Comparator.comparingInt(f -> f.getAnnotation(Serialize.class).offset()));
        fields.addAll(own);
        return fields;
    }

    private static int sizeOf(final Class<?> type) {
        // Only byte and short are told apart; every other type, int included, counts as four
        // bytes.
        return type == byte.class ? Byte.BYTES : type == short.class ? Short.BYTES : Integer.BYTES;
    }

    private static void put(final ByteBuffer buffer, final Class<?> type, final Object value, final int maxLength) {
        if (type == byte.class) {
            buffer.put(value == null ? 0 : (Byte) value);
        } else if (type == short.class) {
            buffer.putShort(value == null ? 0 : (Short) value);
        } else if (type == int.class) {
            buffer.putInt(value == null ? 0 : (Integer) value);
        } else {
            final byte[] bytes = value == null ? new byte[0] : ((String) value).getBytes(CHARSET);
            final int length = Math.min(bytes.length, maxLength);
            // Encoded text longer than maxLength is cut, and the rest is zero filled: "Hi" with
            // maxLength 4 becomes 'H', 'i', 0, 0.
            buffer.put(bytes, 0, length);
            buffer.put(new byte[maxLength - length]);
        }
    }

    private static Object get(final ByteBuffer buffer, final Class<?> type, final int maxLength) {
        if (type == byte.class) {
            return buffer.get();
        } else if (type == short.class) {
            return buffer.getShort();
        } else if (type == int.class) {
            return buffer.getInt();
        }
        final byte[] bytes = new byte[maxLength];
        buffer.get(bytes);
        int length = 0;
        // Stops at the first zero or at maxLength, so a string that filled every byte reads back
        // whole without a terminator.
        while (length < maxLength && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, CHARSET);
    }
}
