/*
 * Gives each battle setting a fixed integer code and maps codes back to settings through a table
 * built once when the enum loads.
 */
package com.solsaro.mess;

import java.util.HashMap;
import java.util.Map;

public enum BattleSettings {
  CASTLE(0),
  NIGHT(1),
  FOREST(2),
  CAVE(3),
  FIELD(4);  

  private static final Map<Integer, BattleSettings> intToTypeMap = new HashMap<Integer, BattleSettings>();
  static {
    for (BattleSettings type : BattleSettings.values()) {
      intToTypeMap.put(type.value, type);
    }
  }

  int value;
  
  BattleSettings(int value) {
    this.value = value;
  }

  /**
   * Returns null for any code with no setting, such as 5 or -1.
   */
  public static BattleSettings get(int i) {
    return intToTypeMap.get(i);
  }
  
}
