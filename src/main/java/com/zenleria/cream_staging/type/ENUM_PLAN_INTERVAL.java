/*
 * Maps plan interval strings from the API to constants and keeps rawValue for writing them back.
 */
package com.zenleria.cream_staging.type;

public enum ENUM_PLAN_INTERVAL {
  MONTHLY("monthly"),
  ANNUAL("annual"),
  LIFETIME("lifetime"),
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  ENUM_PLAN_INTERVAL(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return this.rawValue;
  }

  /**
   * Exact, case-sensitive match on rawValue. Null or unmatched text, such as "Monthly", yields
   * $UNKNOWN instead of throwing.
   */
  public static ENUM_PLAN_INTERVAL safeValueOf(String rawValue) {
    for (ENUM_PLAN_INTERVAL enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return $UNKNOWN;
  }
}
