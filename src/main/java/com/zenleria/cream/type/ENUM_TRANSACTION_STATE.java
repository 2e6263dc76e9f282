/*
 * Transaction states with the wire strings "incomplete" and "complete". safeValueOf does a linear,
 * case-sensitive match on rawValue and returns $UNKNOWN for null or any other string, e.g.
 * "Complete".
 */
package com.zenleria.cream.type;

/**
 * Enum types For Transaction models
 */
public enum ENUM_TRANSACTION_STATE {
  INCOMPLETE("incomplete"),
  COMPLETE("complete"),
  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  ENUM_TRANSACTION_STATE(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return this.rawValue;
  }

  public static ENUM_TRANSACTION_STATE safeValueOf(String rawValue) {
    for (ENUM_TRANSACTION_STATE enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return $UNKNOWN;
  }
}
