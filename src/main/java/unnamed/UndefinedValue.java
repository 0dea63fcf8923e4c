/*
 * Models the JavaScript undefined value. Its type name is "undefined", it converts to false and
 * NaN, it rejects every function call with IllegalStateException, and its iterator is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * JavaScript Undefined.
 */
public final class UndefinedValue implements JsValue {
  @Override
  public final JsValue defaultValue() {
    // Returns the shared JsValue.UNDEFINED constant, not necessarily this instance.
    return JsValue.UNDEFINED;
  }

  @Override
  public final String typeName() {
    return "undefined";
  }

  @Override
  public final Boolean asBoolean() {
    return Boolean.FALSE;
  }

  @Override
  public final Double asNumber() {
    return Double.NaN;
  }

  @Override
  public final JsValue callFunction(String binding, ActionCallbackHandler scope, ArrayList args) {
    throw new IllegalStateException("Undefined has no function ".concat(binding));
  }

  @Override
  public final Iterator iterator() {
    return null;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Any UndefinedValue instance is equal to any other.
    return obj instanceof UndefinedValue;
  }
}
