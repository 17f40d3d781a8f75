// Stand-in for the Quarara remote-support SDK (not served on Maven Central): only the members this app calls.
package io.quarara;

final class TypeUtils {
    private TypeUtils() {
    }

    /** Returns value when it is a non-null instance of type. */
    static Object checkNonNull(Object value, Class<?> type) throws SerializationError {
        if (value == null) throw new SerializationError("Missing " + type.getSimpleName() + " value");
        if (!type.isInstance(value)) {
            throw new SerializationError("Expected " + type.getSimpleName() + " but got " + value.getClass().getSimpleName());
        }
        return value;
    }
}
