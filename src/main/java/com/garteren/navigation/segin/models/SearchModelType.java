/*
 * Search kinds paired with the integer ids reported by the native model. ERROR (-1) is also what
 * SearchModel.getType returns when no id matches.
 */
package com.garteren.navigation.segin.models;

public enum SearchModelType {
  ERROR(-1),
  TOWN(0),
  STREET(1),
  HNR(2),
  STREET_FIRST(3),
  STREET_FIRST_TOWN(4),
  POI_CATEGORY(5),
  POI_DETAILS(6),
  PLZ6_HNR(7),
  COORDINATES(8);

  private int id;

  private SearchModelType(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }
}
