package com.garteren.navigation.segin;

/**
 * Enumeration defining the possible locale string types.
 */
public enum LocaleStringType {
  /**
   * The locale string is in Ptv-Format
   */
  PTV(0),
  /**
   * ISO 3166 alpha 2 locale string.
   */
  ISO_3166_A2(1),
  /**
   * ISO 3166 alpha 3 locale string.
   */
  ISO_3166_A3(2);

  private int type;

  LocaleStringType(int type) {
    this.type = type;
  }

  public static int getIntFromType(LocaleStringType type) {
    switch (type) {
      case ISO_3166_A2:
        return 1;
      case ISO_3166_A3:
        return 2;
      case PTV:
        return 0;
    }
    return 0;
  }

  public static LocaleStringType getTypeFromInt(int type) {
    switch (type) {
      case 0:
        return PTV;
      case 1:
        return ISO_3166_A2;
      case 2:
        return ISO_3166_A3;
    }
    return PTV;
  }
}
