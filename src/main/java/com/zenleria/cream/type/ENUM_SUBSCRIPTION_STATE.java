/*
 * Subscription states paired with their lowercase wire strings. safeValueOf compares the input
 * with each rawValue in declaration order and falls back to $UNKNOWN, so null or unrecognised
 * strings never throw.
 */
package com.zenleria.cream.type;

/**
 * Enum types For Subscription models
 */
public enum ENUM_SUBSCRIPTION_STATE {
  ACTIVE("active"),
  INACTIVE("inactive"),
  CANCELED("canceled"),
  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  ENUM_SUBSCRIPTION_STATE(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return this.rawValue;
  }

  public static ENUM_SUBSCRIPTION_STATE safeValueOf(String rawValue) {
    for (ENUM_SUBSCRIPTION_STATE enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return $UNKNOWN;
  }
}
