/*
 * Holds a language's ISO code and display name, and splits the ISO code into lowercase language
 * and country parts whenever the code is set. Instances sort by display name.
 */
package com.garteren.navigation.segin;

public class Language implements Comparable<Language> {
  private String isoCode;
  private String name;
  private String countryCode;
  private String languageCode;

  public String getIsoCode() {
    return isoCode;
  }

  public void setIsoCode(String isoCode) {
    this.isoCode = isoCode;
    createLanguageAndCountryCode(isoCode);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Language(String isoCode, String name) {
    this.isoCode = isoCode;
    createLanguageAndCountryCode(isoCode);
    this.name = name;
  }

  @Override
  public int compareTo(Language another) {
    // Compares names with String.compareTo, so ordering is case-sensitive and a null name throws
    // NullPointerException.
    return getName().compareTo(another.getName());
  }

  /**
   * "EN-us" gives "en" and "us"; "en" or "zh-Hant-TW" do not split into exactly two parts, so both
   * codes become empty; a null isoCode throws NullPointerException at split.
   */
  private void createLanguageAndCountryCode(String isoCode) {
    String[] splitted = isoCode.split("-");
    if (splitted.length != 2) {
      languageCode = "";
      countryCode = "";
    } else {
      languageCode = splitted[0].toLowerCase();
      countryCode = splitted[1].toLowerCase();
    }
  }

  public String getCountryCode() {
    return countryCode;
  }

  public String getLanguageCode() {
    return languageCode;
  }
}
