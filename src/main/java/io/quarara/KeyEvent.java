/*
 * Builds a key event from a field map, reading key, code and state through TypeUtils.checkNonNull
 * as strings; state decides, ignoring case, whether it is a key-down or key-up, and any other
 * value makes both false.
 */
package io.quarara;

import java.util.Map;

public final class KeyEvent extends AgentEvent {
  final String key;
  final String code;
  final String state;

  KeyEvent(Map<String, Object> event) throws SerializationError {
    super(event);

    this.key = (String)TypeUtils.checkNonNull(event.get("key"), String.class);
    this.code = (String)TypeUtils.checkNonNull(event.get("code"), String.class);
    this.state = (String)TypeUtils.checkNonNull(event.get("state"), String.class);
  }

  public boolean isKeyDown() {
    return state.equalsIgnoreCase("keydown");
  }

  public boolean isKeyUp() {
    return state.equalsIgnoreCase("keyup");
  }
}
