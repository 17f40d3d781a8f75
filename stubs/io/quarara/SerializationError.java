// Stand-in for the Quarara remote-support SDK (not served on Maven Central): only the members this app calls.
package io.quarara;

/** An agent event that does not have the expected shape. */
public class SerializationError extends Exception {
    public SerializationError(String message) {
        super(message);
    }
}
