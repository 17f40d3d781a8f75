// Stand-in for the Quarara remote-support SDK (not served on Maven Central): only the members this app calls.
package io.quarara;

public interface Callback<A, B> {
    void call(A a, B b);
}
