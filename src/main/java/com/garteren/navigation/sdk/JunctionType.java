package com.garteren.navigation.sdk;

public enum JunctionType 
{
  UNDEFINED(0),
  /**
   Standard-Abbiegespur
   */
  AS_STANDARD(1),
  /**
   Abbiegespur mit Störpunkt liegend an erstem Fahrstreifen von links
   */
  AS_1ST(2),
  /**
   Abbiegespur mit Störpunkt liegend an zweitem Fahrstreifen von links
   */
  AS_2ND(3),
  /**
   typische Einfädelungsspur + doppelter Ausfahrstreifen - Fall 1
   */
  AK_1ST(4),
  /**
   typische Einfädelungsspur + doppelter Ausfahrstreifen - Fall 2
   */
  AK_2ND(5),
  /**
   Spur wird nach rechts gefädelt
   */
  AD_RIGHT(6),
  /**
   Spur wird nach links gefädelt
   */
  AD_LEFT(7);
  
  private int value;
  
  private JunctionType( int value ) {
    this.value = value;
  }
 
  public int getValue() {
    return value;
  }
  
  public static JunctionType fromValue( int value ) {
	JunctionType junctionType;
    switch( value ) {
      case 1:
    	  junctionType = AS_STANDARD;
        break;
      case 2:
    	  junctionType = AS_1ST;
        break;
      case 3:
    	  junctionType = AS_2ND;
        break;
      case 4:
    	  junctionType = AK_1ST;
        break;
      case 5:
    	  junctionType = AK_2ND;
        break;
      case 6:
    	  junctionType = AD_RIGHT;
        break;
      case 7:
    	  junctionType = AD_LEFT;
        break;
      case 0:
      default:
    	  junctionType = UNDEFINED;
    }
    return junctionType;
  }
}
