/*
 * Maps subscription state strings from the API to constants and keeps rawValue for writing them
 * back.
 */
package com.zenleria.cream_staging.type;

public enum ENUM_SUBSCRIPTION_STATE {
  ACTIVE("active"),
  INACTIVE("inactive"),
  CANCELED("canceled"),
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  ENUM_SUBSCRIPTION_STATE(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return this.rawValue;
  }

  /**
   * Exact, case-sensitive match on rawValue. Null or unmatched text, such as "Active", yields
   * $UNKNOWN instead of throwing.
   */
  public static ENUM_SUBSCRIPTION_STATE safeValueOf(String rawValue) {
    for (ENUM_SUBSCRIPTION_STATE enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return $UNKNOWN;
  }
}
