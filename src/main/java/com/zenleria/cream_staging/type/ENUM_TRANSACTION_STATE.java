/*
 * Maps transaction state strings to constants; Transaction's Mapper reads through safeValueOf and
 * its marshaller writes back via rawValue.
 */
package com.zenleria.cream_staging.type;

public enum ENUM_TRANSACTION_STATE {
  INCOMPLETE("incomplete"),
  COMPLETE("complete"),
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  ENUM_TRANSACTION_STATE(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return this.rawValue;
  }

  /**
   * Exact, case-sensitive match on rawValue. Null or unmatched text, such as "Complete", yields
   * $UNKNOWN instead of throwing.
   */
  public static ENUM_TRANSACTION_STATE safeValueOf(String rawValue) {
    for (ENUM_TRANSACTION_STATE enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return $UNKNOWN;
  }
}
