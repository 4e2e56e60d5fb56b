package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;
import com.google.common.collect.ImmutableMap;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class CheckConfigLoader {

  private static Map<CheckType, CheckParameters> checkSettings;
  public static boolean debugMode;
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  static {
    String[] strings = new String[41];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\b';
    int offset = -1;
    outer:
    while (true) {
      String chunk = data.substring(++offset, offset + chunkLength);
      int phase = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
          int mask;
          switch (pos % 7) {
            case 0:
              mask = 112;
              break;
            case 1:
              mask = 96;
              break;
            case 2:
              mask = 75;
              break;
            case 3:
              mask = 71;
              break;
            case 4:
              mask = 89;
              break;
            case 5:
              mask = 57;
              break;
            default:
              mask = 99;
              break;
          }
          chars[pos] = (char) (chars[pos] ^ mask);
          pos++;
        } while (pos < chars.length);
        String decoded = new String(chars).intern();
        switch (phase) {
          case 0:
            strings[count++] = decoded;
            if ((offset += chunkLength) < dataLength) {
              chunkLength = data.charAt(offset);
              break;
            }
            encryptedStrings = strings;
            decryptedStrings = new String[41];
            break outer;
          default:
            strings[count++] = decoded;
            if ((offset += chunkLength) < dataLength) {
              chunkLength = data.charAt(offset);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000f';
            offset = -1;
            break;
        }
        chunk = data.substring(++offset, offset + chunkLength);
        phase = 0;
      }
    }
  }

  public static final CheckParameters getCheckSettings(Object[] args) {
    CheckType type = (CheckType) args[0];
    if (checkSettings == null) {
      return null;
    }
    return checkSettings.get(type);
  }

  public static final void loadConfigurationSettings(Object[] args) {
    long key = (Long) args[0];
    long doubleKey = key ^ 0x4cbe5efc8ba8L;
    long pluginKey = key ^ 0x118ceb3d1100L;
    long booleanKey = key ^ 0x8ab17b7c4f3L;
    long thresholdKey = key ^ 0x2657a9e0293aL;
    Themis.instance.getPlugin(new Object[]{pluginKey}).saveDefaultConfig();
    Themis.instance.getPlugin(new Object[]{pluginKey}).reloadConfig();
    Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig().setDefaults(new YamlConfiguration());
    EnumMap<CheckType, CheckParameters> settingsMap = new EnumMap<>(CheckType.class);
    for (CheckType type : CheckType.values()) {
      // Warn when the check has no section of its own
      if (!Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig().isConfigurationSection(type.getCheckName())) {
        Themis.instance.getPlugin(new Object[]{pluginKey}).getLogger()
          .warning(decryptString(1223931660 - (char) -31781, 1223931660 - 19272, (int) key)
            + type.getCheckName()
            + decryptString(1223931660 - (char) -31758, -1223931660 - -28648, (int) key));
      }
      CheckParameters settings = new CheckParameters(
        getConfigBoolean(new Object[]{decryptString(1223931660 - (char) -31732, 1223931660 - 27822, (int) key), type, true, booleanKey}),
        getConfigBoolean(new Object[]{decryptString(1223931660 - (char) -31743, 1223931660 - (char) -28543, (int) key), type, true, booleanKey}),
        getConfigDouble(new Object[]{decryptString(1223931660 - (char) -31749, 1223931660 - (char) -29866, (int) key), doubleKey, type, 10.0}),
        loadCheckThresholds(new Object[]{thresholdKey, type}),
        getConfigBoolean(new Object[]{decryptString(1223931660 - (char) -31754, 1223931660 - 19585, (int) key), type, false, booleanKey}),
        getConfigDouble(new Object[]{decryptString(1223931660 - (char) -31755, 1223931660 - (char) -21429, (int) key), doubleKey, type, -1.0}),
        getConfigDouble(new Object[]{decryptString(1223931660 - (char) -31762, -1223931660 - -28611, (int) key), doubleKey, type, -1.0}),
        getConfigDouble(new Object[]{decryptString(1223931660 - (char) -31737, -1223931660 - -25819, (int) key), doubleKey, type, 900.0})
      );
      settingsMap.put(type, settings);
    }
    checkSettings = settingsMap;
  }

  private static final Map<String, CheckThreshold> loadCheckThresholds(Object[] args) {
    long key = (Long) args[0];
    CheckType type = (CheckType) args[1];
    long pluginKey = key ^ 0x37db42dd383aL;
    HashMap<String, CheckThreshold> thresholds = new HashMap<>();
    FileConfiguration config = Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig();
    // The check's own section first, then the shared one
    ConfigurationSection section;
    if (config.isConfigurationSection(type.getCheckName()
      + decryptString(-518906130 - -(char) -1212, 518775060 + (char) -4901, (int) key))) {
      section = config.getConfigurationSection(type.getCheckName()
        + decryptString(-518906130 - -(char) -1205, 518775060 + (char) -16343, (int) key));
    } else if (config.isConfigurationSection(decryptString(-518906130 - -(char) -1252, 518775060 + (char) -24344, (int) key))) {
      section = config.getConfigurationSection(decryptString(-518906130 - -(char) -1201, -518906130 - -(char) -7727, (int) key));
    } else {
      throw new IllegalStateException(decryptString(-518906130 - -(char) -1223, -518906130 - -(char) -1657, (int) key)
        + type.getCheckName()
        + decryptString(-518906130 - -(char) -1250, -518775060 + -(char) -20631, (int) key));
    }
    for (String entryName : section.getKeys(false)) {
      if (!section.isConfigurationSection(entryName)) {
        throw new IllegalStateException(decryptString(-518906130 - -(char) -1207, -518775060 + -(char) -23061, (int) key)
          + entryName
          + decryptString(-518906130 - -(char) -1227, -518775060 + -(char) -2638, (int) key)
          + type.getCheckName()
          + decryptString(-518906130 - -(char) -1248, 518775060 + (char) -22179, (int) key));
      }
      ConfigurationSection entry = section.getConfigurationSection(entryName);
      if (!entry.isSet(decryptString(-518906130 - -(char) -1249, -518775060 + -(char) -9112, (int) key))) {
        throw new IllegalStateException(decryptString(-518906130 - -(char) -1224, -518775060 + -(char) -11102, (int) key)
          + entryName
          + decryptString(-518906130 - -(char) -1216, 518775060 + (char) -4817, (int) key)
          + type.getCheckName()
          + decryptString(-518906130 - -(char) -1250, -518775060 + -(char) -20631, (int) key));
      }
      if (!entry.isSet(decryptString(-518906130 - -(char) -1208, -518906130 - -(char) -7840, (int) key))) {
        throw new IllegalStateException(decryptString(-518906130 - -(char) -1228, 518906130 - (char) -226, (int) key)
          + entryName
          + decryptString(-518906130 - -(char) -1221, 518775060 + (char) -14520, (int) key)
          + type.getCheckName()
          + decryptString(-518906130 - -(char) -1250, -518775060 + -(char) -20631, (int) key));
      }
      if (!entry.isSet(decryptString(-518906130 - -(char) -1210, 518775060 + (char) -7455, (int) key))) {
        throw new IllegalStateException(decryptString(-518906130 - -(char) -1257, -518906130 - -(char) -7345, (int) key)
          + entryName
          + decryptString(-518906130 - -(char) -1221, 518775060 + (char) -14520, (int) key)
          + type.getCheckName()
          + decryptString(-518906130 - -(char) -1250, -518775060 + -(char) -20631, (int) key));
      }
      if (!entry.isSet(decryptString(-518906130 - -(char) -1209, 518775060 + (char) -9996, (int) key))) {
        throw new IllegalStateException(decryptString(-518906130 - -(char) -1206, 518775060 + (char) -11577, (int) key)
          + entryName
          + decryptString(-518906130 - -(char) -1221, 518775060 + (char) -14520, (int) key)
          + type.getCheckName()
          + decryptString(-518906130 - -(char) -1250, -518775060 + -(char) -20631, (int) key));
      }
      thresholds.put(entryName, new CheckThreshold(entryName,
        entry.getDouble(decryptString(-518906130 - -(char) -1215, 518775060 + (char) -23134, (int) key)),
        entry.getDouble(decryptString(-518906130 - -(char) -1203, 518906130 - (char) -2807, (int) key)),
        entry.getDouble(decryptString(-518906130 - -(char) -1214, 518775060 + (char) -19956, (int) key)),
        entry.getStringList(decryptString(-518906130 - -(char) -1211, -518775060 + -(char) -19990, (int) key))));
    }
    return ImmutableMap.copyOf(thresholds);
  }

  // Configuration value access: the check's own value, then the shared value, then the default
  private static final boolean getConfigBoolean(Object[] args) {
    String path = (String) args[0];
    CheckType check = (CheckType) args[1];
    boolean def = (Boolean) args[2];
    long key = (Long) args[3];
    long pluginKey = key ^ 0x1927fc8ad5f3L;
    FileConfiguration config = Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig();
    if (config.isSet(check.getCheckName() + '.' + path)) {
      return config.getBoolean(check.getCheckName() + '.' + path);
    }
    if (config.isSet(decryptString(1598398650 - (char) -22311, -1598398650 - -(char) -7674, (int) key) + path)) {
      return config.getBoolean(decryptString(1598398650 - (char) -22311, -1598398650 - -(char) -7674, (int) key) + path);
    }
    Themis.instance.getPlugin(new Object[]{pluginKey}).getLogger()
      .warning(decryptString(1598398650 - (char) -22322, -1598398650 - -(char) -12698, (int) key) + path
        + decryptString(1598398650 - (char) -22333, 1598398650 - (char) -7362, (int) key) + check.getCheckName()
        + decryptString(1598398650 - (char) -22331, 1598398650 - (char) -23249, (int) key));
    return def;
  }

  private static final double getConfigDouble(Object[] args) {
    String path = (String) args[0];
    long key = (Long) args[1];
    CheckType check = (CheckType) args[2];
    double def = (Double) args[3];
    long pluginKey = key ^ 0x5d32b5c19aa8L;
    FileConfiguration config = Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig();
    if (config.isSet(check.getCheckName() + '.' + path)) {
      return config.getDouble(check.getCheckName() + '.' + path);
    }
    if (config.isSet(decryptString(370141680 - 12629, 370141680 - 22905, (int) key) + path)) {
      return config.getDouble(decryptString(370141680 - 12598, -370141680 - 2041, (int) key) + path);
    }
    Themis.instance.getPlugin(new Object[]{pluginKey}).getLogger()
      .warning(decryptString(370141680 - 12600, -370141680 - -2074, (int) key) + path
        + decryptString(370141680 - 12627, -370141680 - -2911, (int) key) + check.getCheckName()
        + decryptString(370141680 - 12605, 370141680 - 6039, (int) key));
    return def;
  }

  // Whether the check applies to the player
  public static final boolean isCheckEnabledFor(Object[] args) {
    long key = (Long) args[0];
    CheckType check = (CheckType) args[1];
    Player player = (Player) args[2];
    long dataKey = key ^ 0x7a475ba18f25L;
    long violationKey = key ^ 0x626f6121fdd0L;
    long settingsKey = key ^ 0x132c7e5eeccaL;
    ViolationData data = ViolationTracker.getData(new Object[]{player, check, dataKey});
    CheckParameters settings = getCheckSettings(new Object[]{check, settingsKey});
    if (!settings.isEnabled(new Object[0])) {
      return false;
    }
    // Below the minimum (or NaN): not applicable
    if (!(data.getLevel(new Object[]{violationKey}) >= settings.getMinimumViolations(new Object[0]))) {
      return false;
    }
    // Players holding the check's permission are exempt
    return !player.hasPermission(decryptString(-1047904650 - 1525, -1047904650 - 1805, (int) key)
      + check.getCheckName());
  }

  private static String decryptString(int id, int seed, int key) {
    int index = (id ^ key ^ 0x39d6) & 0xffff;
    if (decryptedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int base;
      switch (chars[0] & 0xff) {
        case 0: base = 127; break;
        case 1: base = 140; break;
        case 2: base = 101; break;
        case 3: base = 244; break;
        case 4: base = 133; break;
        case 5: base = 64; break;
        case 6: base = 170; break;
        case 7: base = 17; break;
        case 8: base = 3; break;
        case 9: base = 4; break;
        case 10: base = 51; break;
        case 11: base = 34; break;
        case 12: base = 2; break;
        case 13: base = 8; break;
        case 14: base = 18; break;
        case 15: base = 30; break;
        case 16: base = 172; break;
        case 17: base = 149; break;
        case 18: base = 138; break;
        case 19: base = 240; break;
        case 20: base = 219; break;
        case 21: base = 100; break;
        case 22: base = 10; break;
        case 23: base = 68; break;
        case 24: base = 129; break;
        case 25: base = 38; break;
        case 26: base = 40; break;
        case 27: base = 123; break;
        case 28: base = 122; break;
        case 29: base = 235; break;
        case 30: base = 243; break;
        case 31: base = 92; break;
        case 32: base = 47; break;
        case 33: base = 236; break;
        case 34: base = 223; break;
        case 35: base = 164; break;
        case 36: base = 233; break;
        case 37: base = 148; break;
        case 38: base = 187; break;
        case 39: base = 77; break;
        case 40: base = 174; break;
        case 41: base = 12; break;
        case 42: base = 245; break;
        case 43: base = 150; break;
        case 44: base = 107; break;
        case 45: base = 120; break;
        case 46: base = 7; break;
        case 47: base = 180; break;
        case 48: base = 135; break;
        case 49: base = 25; break;
        case 50: base = 31; break;
        case 51: base = 176; break;
        case 52: base = 46; break;
        case 53: base = 171; break;
        case 54: base = 195; break;
        case 55: base = 242; break;
        case 56: base = 65; break;
        case 57: base = 234; break;
        case 58: base = 15; break;
        case 59: base = 145; break;
        case 60: base = 207; break;
        case 61: base = 86; break;
        case 62: base = 200; break;
        case 63: base = 131; break;
        case 64: base = 108; break;
        case 65: base = 69; break;
        case 66: base = 143; break;
        case 67: base = 216; break;
        case 68: base = 211; break;
        case 69: base = 115; break;
        case 70: base = 238; break;
        case 71: base = 125; break;
        case 72: base = 142; break;
        case 73: base = 104; break;
        case 74: base = 79; break;
        case 75: base = 162; break;
        case 76: base = 84; break;
        case 77: base = 27; break;
        case 78: base = 76; break;
        case 79: base = 189; break;
        case 80: base = 48; break;
        case 81: base = 220; break;
        case 82: base = 186; break;
        case 83: base = 16; break;
        case 84: base = 204; break;
        case 85: base = 105; break;
        case 86: base = 29; break;
        case 87: base = 21; break;
        case 88: base = 246; break;
        case 89: base = 28; break;
        case 90: base = 53; break;
        case 91: base = 202; break;
        case 92: base = 70; break;
        case 93: base = 89; break;
        case 94: base = 116; break;
        case 95: base = 67; break;
        case 96: base = 229; break;
        case 97: base = 13; break;
        case 98: base = 82; break;
        case 99: base = 255; break;
        case 100: base = 153; break;
        case 101: base = 132; break;
        case 102: base = 217; break;
        case 103: base = 155; break;
        case 104: base = 167; break;
        case 105: base = 124; break;
        case 106: base = 165; break;
        case 107: base = 163; break;
        case 108: base = 62; break;
        case 109: base = 198; break;
        case 110: base = 248; break;
        case 111: base = 110; break;
        case 112: base = 73; break;
        case 113: base = 252; break;
        case 114: base = 184; break;
        case 115: base = 109; break;
        case 116: base = 191; break;
        case 117: base = 188; break;
        case 118: base = 181; break;
        case 119: base = 247; break;
        case 120: base = 249; break;
        case 121: base = 11; break;
        case 122: base = 152; break;
        case 123: base = 209; break;
        case 124: base = 190; break;
        case 125: base = 35; break;
        case 126: base = 81; break;
        case 127: base = 121; break;
        case 128: base = 58; break;
        case 129: base = 126; break;
        case 130: base = 14; break;
        case 131: base = 182; break;
        case 132: base = 177; break;
        case 133: base = 118; break;
        case 134: base = 160; break;
        case 135: base = 179; break;
        case 136: base = 173; break;
        case 137: base = 78; break;
        case 138: base = 154; break;
        case 139: base = 183; break;
        case 140: base = 91; break;
        case 141: base = 0; break;
        case 142: base = 221; break;
        case 143: base = 83; break;
        case 144: base = 56; break;
        case 145: base = 50; break;
        case 146: base = 231; break;
        case 147: base = 5; break;
        case 148: base = 166; break;
        case 149: base = 72; break;
        case 150: base = 185; break;
        case 151: base = 112; break;
        case 152: base = 130; break;
        case 153: base = 94; break;
        case 154: base = 250; break;
        case 155: base = 80; break;
        case 156: base = 168; break;
        case 157: base = 161; break;
        case 158: base = 201; break;
        case 159: base = 114; break;
        case 160: base = 61; break;
        case 161: base = 59; break;
        case 162: base = 66; break;
        case 163: base = 102; break;
        case 164: base = 151; break;
        case 165: base = 71; break;
        case 166: base = 85; break;
        case 167: base = 222; break;
        case 168: base = 9; break;
        case 169: base = 57; break;
        case 170: base = 157; break;
        case 171: base = 237; break;
        case 172: base = 134; break;
        case 173: base = 227; break;
        case 174: base = 119; break;
        case 175: base = 192; break;
        case 176: base = 197; break;
        case 177: base = 98; break;
        case 178: base = 96; break;
        case 179: base = 218; break;
        case 180: base = 54; break;
        case 181: base = 75; break;
        case 182: base = 212; break;
        case 183: base = 49; break;
        case 184: base = 90; break;
        case 185: base = 239; break;
        case 186: base = 226; break;
        case 187: base = 144; break;
        case 188: base = 111; break;
        case 189: base = 206; break;
        case 190: base = 214; break;
        case 191: base = 178; break;
        case 192: base = 55; break;
        case 193: base = 193; break;
        case 194: base = 137; break;
        case 195: base = 22; break;
        case 196: base = 215; break;
        case 197: base = 106; break;
        case 198: base = 74; break;
        case 199: base = 20; break;
        case 200: base = 19; break;
        case 201: base = 230; break;
        case 202: base = 156; break;
        case 203: base = 52; break;
        case 204: base = 224; break;
        case 205: base = 210; break;
        case 206: base = 24; break;
        case 207: base = 203; break;
        case 208: base = 251; break;
        case 209: base = 103; break;
        case 210: base = 128; break;
        case 211: base = 45; break;
        case 212: base = 23; break;
        case 213: base = 205; break;
        case 214: base = 39; break;
        case 215: base = 213; break;
        case 216: base = 60; break;
        case 217: base = 44; break;
        case 218: base = 1; break;
        case 219: base = 93; break;
        case 220: base = 196; break;
        case 221: base = 241; break;
        case 222: base = 87; break;
        case 223: base = 147; break;
        case 224: base = 117; break;
        case 225: base = 141; break;
        case 226: base = 113; break;
        case 227: base = 36; break;
        case 228: base = 225; break;
        case 229: base = 175; break;
        case 230: base = 32; break;
        case 231: base = 136; break;
        case 232: base = 37; break;
        case 233: base = 158; break;
        case 234: base = 33; break;
        case 235: base = 6; break;
        case 236: base = 63; break;
        case 237: base = 159; break;
        case 238: base = 43; break;
        case 239: base = 208; break;
        case 240: base = 41; break;
        case 241: base = 228; break;
        case 242: base = 95; break;
        case 243: base = 146; break;
        case 244: base = 232; break;
        case 245: base = 253; break;
        case 246: base = 254; break;
        case 247: base = 88; break;
        case 248: base = 97; break;
        case 249: base = 99; break;
        case 250: base = 26; break;
        case 251: base = 139; break;
        case 252: base = 169; break;
        case 253: base = 194; break;
        case 254: base = 42; break;
        default: base = 199; break;
      }
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate rolling keys
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }
}
