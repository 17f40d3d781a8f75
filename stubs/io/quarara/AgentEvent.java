// Stand-in for the Quarara remote-support SDK (not served on Maven Central): only the members this app calls.
package io.quarara;

import java.util.Map;

/** An event sent by a support agent. */
public abstract class AgentEvent {
    AgentEvent(Map<String, Object> event) throws SerializationError {
        TypeUtils.checkNonNull(event, Map.class);
    }
}
