/*
 * Plan intervals paired with their wire strings. safeValueOf scans every constant and returns
 * $UNKNOWN for null or any unmatched input instead of throwing.
 */
package com.zenleria.cream.type;

public enum ENUM_PLAN_INTERVAL {
  MONTHLY("monthly"),
  ANNUAL("annual"),
  LIFETIME("lifetime"),
  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  ENUM_PLAN_INTERVAL(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return this.rawValue;
  }

  public static ENUM_PLAN_INTERVAL safeValueOf(String rawValue) {
    for (ENUM_PLAN_INTERVAL enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return $UNKNOWN;
  }
}
