/*
 * Reads each CheckType's settings from the plugin configuration into CheckParameters, caches them
 * in an EnumMap, and decides whether a check applies to a player. loadConfig reloads the file and,
 * for each type, reads eight values through getBooleanSetting, getDoubleSetting and
 * loadCheckThresholds. The two value readers try the check's own path, then a shared one, then a
 * default with a warning. Thresholds that lack a required value throw IllegalStateException
 * instead. The static counter steers every method: while it is zero they take the normal branches,
 * and loadConfig may raise it after caching. Config paths and messages come from decrypt, which
 * decodes and caches entries of a table built once in the static initializer.
 */
package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;
import com.google.common.collect.ImmutableMap;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class CheckSettingsLoader {

	/**
	 * Maps each CheckType to its CheckParameters; it is null until a loadConfig loop has
	 * completed.
	 */
	private static Map settingsCache;
	/**
	 * Zero selects the normal branches throughout this class. loadConfig sets it to one more than
	 * its old value when val is non-negative and AbstractCheck.checkCount is non-zero.
	 */
	public static int counter = 0;

	public static final CheckParameters getSettings(Object[] args) {
		CheckType checkType = (CheckType) args[0];
		long val = (Long) args[1];
		int flag = counter;
		Object settings = settingsCache;
		// On the normal path (non-negative value, counter zero) the cached map is looked up. A
		// type missing from the map yields null, and a null cache throws NullPointerException
		// here.
		if (val >= 0L && flag == 0) {
			settings = ((Map) settings).get(checkType);
		}
		return (CheckParameters) settings;
	}

	public static final void loadConfig(Object[] args) {
		long val = (Long) args[0];
		// Each helper receives val XORed with its own constant, so one argument supplies all four
		// derived values.
		long pluginKey = val ^ 0x81967fc45a9L;
		long doubleKey = val ^ 0x2d9867f1e0d7L;
		long thresholdKey = val ^ 0x548dfb772724L;
		long booleanKey = val ^ 0x531edd2064a2L;
		// saveDefaultConfig writes the bundled file only when none exists on disk; reloadConfig
		// then reads the file afresh.
		Themis.instance.getPlugin(new Object[]{pluginKey}).saveDefaultConfig();
		int flag = counter;
		Themis.instance.getPlugin(new Object[]{pluginKey}).reloadConfig();
		// With an empty YamlConfiguration as defaults, values missing from the file are not filled
		// in from the bundled copy, so the helpers' own defaults apply instead.
		Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig().setDefaults(new YamlConfiguration());

		// EnumMap iterates the types in declaration order.
		Map settingsByType = new EnumMap(CheckType.class);

		int state;
		load: {
			for (CheckType checkType : CheckType.values()) {
				// A non-positive value leaves the loop before anything is cached, so the previous
				// settingsCache stays in use.
				if (val <= 0L) {
					state = flag;
					break load;
				}
				if (flag != 0) {
					state = AbstractCheck.checkCount;
					break load;
				}
				// A missing section only logs a warning; the reads below then fall back to shared
				// values or defaults.
				if (!Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig().isConfigurationSection(checkType.getCheckName())) {
					Themis.instance.getPlugin(new Object[]{pluginKey}).getLogger()
							.warning(decrypt(1105837590 + 13459, -1105837590 - -2042, (int) val) + checkType.getCheckName()
							+ decrypt(1105837590 + 13441, 1105837590 - 4883, (int) val));
				}

				// When neither the check's path nor the shared path sets a value, the defaults in
				// order are true, true, 10.0, false, -1.0, -1.0 and 900.0.
				final boolean enabled = getBooleanSetting(decrypt(1105837590 + 13481, -1105837590 - -5908, (int) val), booleanKey, checkType, true);
				final boolean disableIfMatched = getBooleanSetting(decrypt(1105837590 + 13445, -1105837590 - 10410, (int) val), booleanKey, checkType, true);
				final double minimumViolations = getDoubleSetting(decrypt(1105837590 + 13457, -1105837590 - 5159, (int) val), checkType, 10.0D, doubleKey);
				final Map thresholds = loadCheckThresholds(checkType, thresholdKey);
				final boolean enableMaxViolations = getBooleanSetting(decrypt(1105837590 + 13476, 1105837590 + 5076, (int) val), booleanKey, checkType, false);
				final double maxViolationsBeforeDecrease = getDoubleSetting(decrypt(1105837590 + 13462, 1105837590 + 8587, (int) val), checkType, -1.0D, doubleKey);
				final double maxViolationsBeforeBan = getDoubleSetting(decrypt(1105837590 + 13479, 1105837590 - 1886, (int) val), checkType, -1.0D, doubleKey);
				final double minimizationFactor = getDoubleSetting(decrypt(1105837590 + 13440, -1105837590 - 5200, (int) val), checkType, 900.0D, doubleKey);

				// Arguments fill the record by position: enabled, alerts, minimumViolations,
				// thresholds, verbose, lowerBound, upperBound, decay. The local names here do not
				// match the record's component names.
				CheckParameters checkSettings = new CheckParameters(enabled, disableIfMatched, minimumViolations,
						thresholds, enableMaxViolations, maxViolationsBeforeDecrease, maxViolationsBeforeBan, minimizationFactor);
				settingsByType.put(checkType, checkSettings);
			}

			// The cache is replaced only after every type has loaded, so an exception from
			// loadCheckThresholds leaves the old map in place.
			settingsCache = settingsByType;
			state = AbstractCheck.checkCount;
		}

		// Worked trace: with counter 0, val positive and checkCount 4, state is 4, so counter
		// becomes 0 + 1 = 1. With checkCount 0, the method returns and counter stays 0.
		if (val >= 0L) {
			if (state == 0) return;
			state = flag + 1;
		}
		counter = state;
	}

	/**
	 * Builds one check's map from threshold name to CheckThreshold, taken from the direct children
	 * of the chosen section.
	 */
	private static final Map<String, CheckThreshold> loadCheckThresholds(CheckType checkType, long val) {
		long pluginKey = val ^ 0x5c949c8b628dL;
		int flag = counter;
		Map map = new HashMap();
		FileConfiguration config = Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig();

		boolean hasSection = config.isConfigurationSection(checkType.getCheckName()
				+ decrypt(-1164032670 - -(char) -28589, -1164032670 - -(char) -26409, (int) val));
		ConfigurationSection cs;
		// Section choice: the check's own threshold section comes first, and a non-positive val
		// uses the root config. Otherwise a shared section is used, and if it is absent an
		// IllegalStateException naming the check is thrown.
		if (flag == 0 && hasSection) {
			cs = config.getConfigurationSection(checkType.getCheckName()
					+ decrypt(-1164032670 - -(char) -28636, 1164032670 - (char) -25817, (int) val));
		} else if (flag == 0 && val <= 0L) {
			cs = config;
		} else {
			if (flag == 0) {
				hasSection = config.isConfigurationSection(decrypt(-1164032670 - -(char) -28611, -1164032670 - -(char) -31001, (int) val));
			}
			if (!hasSection) {
				throw new IllegalStateException(decrypt(-1164032670 - -(char) -28613, -1164032670 - -30969, (int) val)
						+ checkType.getCheckName() + decrypt(-1164032670 - -(char) -28619, -1164032670 - -24575, (int) val));
			}
			cs = config.getConfigurationSection(decrypt(-1164032670 - -(char) -28620, -1164032670 - -(char) -32526, (int) val));
		}

		// getKeys(false) lists only direct children, one per threshold. An empty section yields an
		// empty map.
		Iterator iterator = cs.getKeys(false).iterator();
		while (true) {
			Object next = null;
			boolean exhausted;
			if (iterator.hasNext()) {
				next = iterator.next();
				exhausted = false;
			} else {
				exhausted = true;
			}
			while (true) {
				if (exhausted) {
					// Exhaustion returns an ImmutableMap copy, so callers cannot change the stored
					// thresholds.
					next = ImmutableMap.copyOf(map);
					if (val >= 0L) {
						return (Map) next;
					}
					exhausted = false;
				}
				String key = (String) next;

				ConfigurationSection thresholdSection = cs;
				// Each key must name a subsection; a plain value throws IllegalStateException
				// quoting the key and the check.
				if (val > 0L) {
					if (flag == 0 && !cs.isConfigurationSection(key)) {
						throw new IllegalStateException(decrypt(-1164032670 - -(char) -28621, 1164032670 - (char) -28744, (int) val) + key
								+ decrypt(-1164032670 - -(char) -28623, 1164032670 - (char) -20815, (int) val) + checkType.getCheckName()
								+ decrypt(-1164032670 - -(char) -28622, 1164032670 - 30112, (int) val));
					}
					thresholdSection = cs.getConfigurationSection(key);
				}

				// Four required values are tested in a chain. Each block throws if the value
				// tested before it is missing and then tests the next one; the last test is
				// handled after the chain.
				boolean set = thresholdSection.isSet(decrypt(-1164032670 - -(char) -28640, -1164032670 - -(char) -18874, (int) val));
				if (val >= 0L && flag == 0) {
					if (!set) {
						throw new IllegalStateException(decrypt(-1164032670 - -(char) -28642, -1164032670 - -(char) -22475, (int) val) + key
								+ decrypt(-1164032670 - -(char) -28630, 1164032670 - (char) -25881, (int) val) + checkType.getCheckName()
								+ decrypt(-1164032670 - -(char) -28619, -1164032670 - -24575, (int) val));
					}
					set = thresholdSection.isSet(decrypt(-1164032670 - -(char) -28635, 1164032670 - 23258, (int) val));
				}
				if (val >= 0L && flag == 0) {
					if (!set) {
						throw new IllegalStateException(decrypt(-1164032670 - -(char) -28631, 1164032670 - 27228, (int) val) + key
								+ decrypt(-1164032670 - -(char) -28627, 1164032670 - 30071, (int) val) + checkType.getCheckName()
								+ decrypt(-1164032670 - -(char) -28619, -1164032670 - -24575, (int) val));
					}
					set = thresholdSection.isSet(decrypt(-1164032670 - -(char) -28590, 1164032670 - (char) -24127, (int) val));
				}
				if (val != 0L && flag == 0) {
					if (!set) {
						throw new IllegalStateException(decrypt(-1164032670 - -(char) -28587, 1164032670 - (char) -26799, (int) val) + key
								+ decrypt(-1164032670 - -(char) -28627, 1164032670 - 30071, (int) val) + checkType.getCheckName()
								+ decrypt(-1164032670 - -(char) -28619, -1164032670 - -24575, (int) val));
					}
					set = thresholdSection.isSet(decrypt(-1164032670 - -(char) -28593, -1164032670 - -18940, (int) val));
				}
				// Every error names both the key and the check, so the message points at the entry
				// to correct.
				if (!set) {
					throw new IllegalStateException(decrypt(-1164032670 - -(char) -28618, 1164032670 - 30018, (int) val) + key
							+ decrypt(-1164032670 - -(char) -28627, 1164032670 - 30071, (int) val) + checkType.getCheckName()
							+ decrypt(-1164032670 - -(char) -28619, -1164032670 - -24575, (int) val));
				}

				// Keys come from a set, so no entry overwrites another. Each threshold holds its
				// key, three doubles and a string list; a value that is not a number reads as 0.0.
				map.put(key, new CheckThreshold(
						key,
						thresholdSection.getDouble(decrypt(-1164032670 - -(char) -28638, -1164032670 - -(char) -21365, (int) val)),
						thresholdSection.getDouble(decrypt(-1164032670 - -(char) -28625, 1164032670 - 17962, (int) val)),
						thresholdSection.getDouble(decrypt(-1164032670 - -(char) -28626, 1164032670 - (char) -29365, (int) val)),
						thresholdSection.getStringList(decrypt(-1164032670 - -(char) -28614, -1164032670 - -25255, (int) val))
				));
				// With counter non-zero, only this first entry is stored before the copy is
				// returned.
				if (flag != 0) {
					exhausted = true;
					continue;
				}
				break;
			}
		}
	}


	/**
	 * Reads the path made of the check name, a dot and key, then a shared path made of a fixed
	 * prefix plus key. If neither is set, it logs a warning naming key and check and returns
	 * defaultValue; for example, a missing enabled value yields true.
	 */
	private static final boolean getBooleanSetting(String key, long val, CheckType checkType, boolean defaultValue) {
		long pluginKey = val ^ 0x5b07badc210bL;
		FileConfiguration config = Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig();
		int flag = counter;
		boolean set = config.isSet(checkType.getCheckName() + '.' + key);
		// With counter non-zero, the method returns whether the per-check path is set, not the
		// value stored there.
		if (flag != 0) {
			return set;
		}
		if (set) {
			return config.getBoolean(checkType.getCheckName() + '.' + key);
		}
		// The shared prefix lets one entry serve every check that has no value of its own.
		if (config.isSet(decrypt(-1664457930 + -(char) -13005, 1664457930 + (char) -19575, (int) val) + key)) {
			return config.getBoolean(decrypt(-1664457930 + -(char) -13005, 1664457930 + (char) -19575, (int) val)
					+ key);
		}
		Themis.instance.getPlugin(new Object[]{pluginKey}).getLogger()
				.warning(decrypt(-1664457930 + -(char) -13022, 1664457930 + 28554, (int) val) + key
						+ decrypt(-1664457930 + -(char) -13050, -1664457930 + -(char) -15467, (int) val) + checkType.getCheckName()
						+ decrypt(-1664457930 + -(char) -13014, 1664457930 + 26329, (int) val));
		return defaultValue;
	}

	/**
	 * Uses the same lookup order as getBooleanSetting, for doubles: per-check path, then shared
	 * prefixed path, then a warning and defaultValue. For example, minimumViolations missing in
	 * both places returns 10.0.
	 */
	private static final double getDoubleSetting(String key, CheckType checkType, double defaultValue, long val) {
		long pluginKey = val ^ 0x2581000da57eL;
		int flag = counter;
		FileConfiguration config = Themis.instance.getPlugin(new Object[]{pluginKey}).getConfig();
		boolean set = config.isSet(checkType.getCheckName() + '.' + key);
		// With counter non-zero, the per-check flag decides the branch, and the value is then read
		// from the shared path.
		if (flag == 0) {
			if (set) {
				return config.getDouble(checkType.getCheckName() + '.' + key);
			}
			set = config.isSet(decrypt(639097320 + 14485, 639097320 + 26865, (int) val) + key);
		}
		if (set) {
			return config.getDouble(decrypt(639097320 + 14478, -639097320 - 20978, (int) val) + key);
		}
		Themis.instance.getPlugin(new Object[]{pluginKey}).getLogger()
				.warning(decrypt(639097320 + 14482, -639097320 - 15900, (int) val) + key
						+ decrypt(639097320 + 14427, 639097320 + (char) -30738, (int) val) + checkType.getCheckName()
						+ decrypt(639097320 + 14465, 639097320 + 30618, (int) val));
		return defaultValue;
	}

	/**
	 * Returns true only when the check is enabled, the player's violation level has reached the
	 * check's minimum, and the player lacks a permission built from a prefix plus the check name.
	 */
	public static final boolean isEnabledFor(Object[] args) {
		long val = (Long) args[0];
		CheckType checkType = (CheckType) args[1];
		Player player = (Player) args[2];
		long levelKey = val ^ 0x4b7bcbe710d8L;
		long settingsKey = val ^ 0x4cb54ac61fccL;
		long trackerKey = val ^ 0x1bd666e7c42L;
		int flag = counter;
		// Both lookups happen before the enabled test, and getSettings needs loadConfig to have
		// filled settingsCache.
		ViolationData violationData = ViolationTracker.getData(new Object[]{player, trackerKey, checkType});
		CheckParameters settings = getSettings(new Object[]{checkType, settingsKey});

		boolean enabled = settings.isEnabled(new Object[0]);
		if (flag != 0) {
			return enabled;
		}
		if (!enabled) {
			return false;
		}
		double level = violationData.getLevel(new Object[]{levelKey});
		double threshold = settings.getMinimumViolations(new Object[0]);
		// Three-way comparison: with a minimum of 10.0, a level of 9.5 gives -1 and returns false.
		// A level of 10.0 gives 0 and 12.0 gives 1, and both go on to the permission test.
		int comparison = level > threshold ? 1 : level == threshold ? 0 : -1;
		// A negative val accepts only an exact match between level and minimum.
		if (val < 0L) {
			return comparison == 0;
		}
		if (comparison < 0) {
			return false;
		}
		// A player holding this check's permission is exempt even above the threshold.
		return !player.hasPermission(decrypt(1775081010 + 19657, 1775081010 - 1353, (int) val) + checkType.getCheckName());
	}


	// Decodes the table entry selected by the arguments and caches the result.
	private static String decrypt(int id, int mixKey, int salt) {
		// The low 16 bits of id ^ salt ^ 0xFFFF94BD select the slot. Any result of 41 or more
		// throws ArrayIndexOutOfBoundsException.
		int arrayID = (id ^ salt ^ 0xFFFF94BD) & 0xFFFF;
		// A null slot means the entry is not yet decoded. toCharArray returns a copy, so decoding
		// in place leaves encryptedStrings unchanged.
		if (decryptedStrings[arrayID] == null) {
			char[] returnCharArray = encryptedStrings[arrayID].toCharArray();

			int charArrayLen;
			// The low byte of the stored first char picks an offset from 0 to 255 from this table;
			// byte 255 falls to the default.
			switch ((int) ((char) returnCharArray[0] & 0xFF)) {
				case 0:
					charArrayLen = 7;
					break;
				case 1:
					charArrayLen = 141;
					break;
				case 2:
					charArrayLen = 117;
					break;
				case 3:
					charArrayLen = 192;
					break;
				case 4:
					charArrayLen = 232;
					break;
				case 5:
					charArrayLen = 109;
					break;
				case 6:
					charArrayLen = 122;
					break;
				case 7:
					charArrayLen = 36;
					break;
				case 8:
					charArrayLen = 8;
					break;
				case 9:
					charArrayLen = 193;
					break;
				case 10:
					charArrayLen = 56;
					break;
				case 11:
					charArrayLen = 71;
					break;
				case 12:
					charArrayLen = 90;
					break;
				case 13:
					charArrayLen = 191;
					break;
				case 14:
					charArrayLen = 196;
					break;
				case 15:
					charArrayLen = 102;
					break;
				case 16:
					charArrayLen = 43;
					break;
				case 17:
					charArrayLen = 236;
					break;
				case 18:
					charArrayLen = 174;
					break;
				case 19:
					charArrayLen = 180;
					break;
				case 20:
					charArrayLen = 91;
					break;
				case 21:
					charArrayLen = 113;
					break;
				case 22:
					charArrayLen = 255;
					break;
				case 23:
					charArrayLen = 158;
					break;
				case 24:
					charArrayLen = 215;
					break;
				case 25:
					charArrayLen = 17;
					break;
				case 26:
					charArrayLen = 251;
					break;
				case 27:
					charArrayLen = 128;
					break;
				case 28:
					charArrayLen = 114;
					break;
				case 29:
					charArrayLen = 92;
					break;
				case 30:
					charArrayLen = 58;
					break;
				case 31:
					charArrayLen = 162;
					break;
				case 32:
					charArrayLen = 201;
					break;
				case 33:
					charArrayLen = 45;
					break;
				case 34:
					charArrayLen = 27;
					break;
				case 35:
					charArrayLen = 95;
					break;
				case 36:
					charArrayLen = 250;
					break;
				case 37:
					charArrayLen = 55;
					break;
				case 38:
					charArrayLen = 177;
					break;
				case 39:
					charArrayLen = 178;
					break;
				case 40:
					charArrayLen = 46;
					break;
				case 41:
					charArrayLen = 16;
					break;
				case 42:
					charArrayLen = 138;
					break;
				case 43:
					charArrayLen = 82;
					break;
				case 44:
					charArrayLen = 159;
					break;
				case 45:
					charArrayLen = 149;
					break;
				case 46:
					charArrayLen = 96;
					break;
				case 47:
					charArrayLen = 136;
					break;
				case 48:
					charArrayLen = 207;
					break;
				case 49:
					charArrayLen = 116;
					break;
				case 50:
					charArrayLen = 150;
					break;
				case 51:
					charArrayLen = 104;
					break;
				case 52:
					charArrayLen = 51;
					break;
				case 53:
					charArrayLen = 154;
					break;
				case 54:
					charArrayLen = 179;
					break;
				case 55:
					charArrayLen = 247;
					break;
				case 56:
					charArrayLen = 240;
					break;
				case 57:
					charArrayLen = 86;
					break;
				case 58:
					charArrayLen = 230;
					break;
				case 59:
					charArrayLen = 123;
					break;
				case 60:
					charArrayLen = 218;
					break;
				case 61:
					charArrayLen = 105;
					break;
				case 62:
					charArrayLen = 175;
					break;
				case 63:
					charArrayLen = 69;
					break;
				case 64:
					charArrayLen = 2;
					break;
				case 65:
					charArrayLen = 74;
					break;
				case 66:
					charArrayLen = 241;
					break;
				case 67:
					charArrayLen = 44;
					break;
				case 68:
					charArrayLen = 106;
					break;
				case 69:
					charArrayLen = 245;
					break;
				case 70:
					charArrayLen = 210;
					break;
				case 71:
					charArrayLen = 61;
					break;
				case 72:
					charArrayLen = 198;
					break;
				case 73:
					charArrayLen = 15;
					break;
				case 74:
					charArrayLen = 217;
					break;
				case 75:
					charArrayLen = 142;
					break;
				case 76:
					charArrayLen = 64;
					break;
				case 77:
					charArrayLen = 156;
					break;
				case 78:
					charArrayLen = 133;
					break;
				case 79:
					charArrayLen = 107;
					break;
				case 80:
					charArrayLen = 66;
					break;
				case 81:
					charArrayLen = 209;
					break;
				case 82:
					charArrayLen = 124;
					break;
				case 83:
					charArrayLen = 237;
					break;
				case 84:
					charArrayLen = 89;
					break;
				case 85:
					charArrayLen = 63;
					break;
				case 86:
					charArrayLen = 234;
					break;
				case 87:
					charArrayLen = 243;
					break;
				case 88:
					charArrayLen = 173;
					break;
				case 89:
					charArrayLen = 160;
					break;
				case 90:
					charArrayLen = 199;
					break;
				case 91:
					charArrayLen = 167;
					break;
				case 92:
					charArrayLen = 144;
					break;
				case 93:
					charArrayLen = 14;
					break;
				case 94:
					charArrayLen = 59;
					break;
				case 95:
					charArrayLen = 212;
					break;
				case 96:
					charArrayLen = 208;
					break;
				case 97:
					charArrayLen = 168;
					break;
				case 98:
					charArrayLen = 78;
					break;
				case 99:
					charArrayLen = 5;
					break;
				case 100:
					charArrayLen = 120;
					break;
				case 101:
					charArrayLen = 23;
					break;
				case 102:
					charArrayLen = 184;
					break;
				case 103:
					charArrayLen = 188;
					break;
				case 104:
					charArrayLen = 83;
					break;
				case 105:
					charArrayLen = 135;
					break;
				case 106:
					charArrayLen = 60;
					break;
				case 107:
					charArrayLen = 181;
					break;
				case 108:
					charArrayLen = 143;
					break;
				case 109:
					charArrayLen = 239;
					break;
				case 110:
					charArrayLen = 176;
					break;
				case 111:
					charArrayLen = 80;
					break;
				case 112:
					charArrayLen = 99;
					break;
				case 113:
					charArrayLen = 223;
					break;
				case 114:
					charArrayLen = 229;
					break;
				case 115:
					charArrayLen = 30;
					break;
				case 116:
					charArrayLen = 50;
					break;
				case 117:
					charArrayLen = 40;
					break;
				case 118:
					charArrayLen = 81;
					break;
				case 119:
					charArrayLen = 67;
					break;
				case 120:
					charArrayLen = 205;
					break;
				case 121:
					charArrayLen = 88;
					break;
				case 122:
					charArrayLen = 49;
					break;
				case 123:
					charArrayLen = 11;
					break;
				case 124:
					charArrayLen = 169;
					break;
				case 125:
					charArrayLen = 47;
					break;
				case 126:
					charArrayLen = 203;
					break;
				case 127:
					charArrayLen = 21;
					break;
				case 128:
					charArrayLen = 211;
					break;
				case 129:
					charArrayLen = 79;
					break;
				case 130:
					charArrayLen = 87;
					break;
				case 131:
					charArrayLen = 25;
					break;
				case 132:
					charArrayLen = 161;
					break;
				case 133:
					charArrayLen = 52;
					break;
				case 134:
					charArrayLen = 134;
					break;
				case 135:
					charArrayLen = 197;
					break;
				case 136:
					charArrayLen = 137;
					break;
				case 137:
					charArrayLen = 254;
					break;
				case 138:
					charArrayLen = 75;
					break;
				case 139:
					charArrayLen = 125;
					break;
				case 140:
					charArrayLen = 76;
					break;
				case 141:
					charArrayLen = 163;
					break;
				case 142:
					charArrayLen = 165;
					break;
				case 143:
					charArrayLen = 216;
					break;
				case 144:
					charArrayLen = 153;
					break;
				case 145:
					charArrayLen = 164;
					break;
				case 146:
					charArrayLen = 166;
					break;
				case 147:
					charArrayLen = 33;
					break;
				case 148:
					charArrayLen = 129;
					break;
				case 149:
					charArrayLen = 70;
					break;
				case 150:
					charArrayLen = 41;
					break;
				case 151:
					charArrayLen = 213;
					break;
				case 152:
					charArrayLen = 185;
					break;
				case 153:
					charArrayLen = 222;
					break;
				case 154:
					charArrayLen = 19;
					break;
				case 155:
					charArrayLen = 118;
					break;
				case 156:
					charArrayLen = 38;
					break;
				case 157:
					charArrayLen = 172;
					break;
				case 158:
					charArrayLen = 54;
					break;
				case 159:
					charArrayLen = 34;
					break;
				case 160:
					charArrayLen = 233;
					break;
				case 161:
					charArrayLen = 206;
					break;
				case 162:
					charArrayLen = 187;
					break;
				case 163:
					charArrayLen = 35;
					break;
				case 164:
					charArrayLen = 18;
					break;
				case 165:
					charArrayLen = 84;
					break;
				case 166:
					charArrayLen = 249;
					break;
				case 167:
					charArrayLen = 194;
					break;
				case 168:
					charArrayLen = 37;
					break;
				case 169:
					charArrayLen = 225;
					break;
				case 170:
					charArrayLen = 98;
					break;
				case 171:
					charArrayLen = 28;
					break;
				case 172:
					charArrayLen = 130;
					break;
				case 173:
					charArrayLen = 10;
					break;
				case 174:
					charArrayLen = 100;
					break;
				case 175:
					charArrayLen = 62;
					break;
				case 176:
					charArrayLen = 228;
					break;
				case 177:
					charArrayLen = 68;
					break;
				case 178:
					charArrayLen = 171;
					break;
				case 179:
					charArrayLen = 112;
					break;
				case 180:
					charArrayLen = 132;
					break;
				case 181:
					charArrayLen = 65;
					break;
				case 182:
					charArrayLen = 121;
					break;
				case 183:
					charArrayLen = 127;
					break;
				case 184:
					charArrayLen = 53;
					break;
				case 185:
					charArrayLen = 9;
					break;
				case 186:
					charArrayLen = 235;
					break;
				case 187:
					charArrayLen = 131;
					break;
				case 188:
					charArrayLen = 57;
					break;
				case 189:
					charArrayLen = 29;
					break;
				case 190:
					charArrayLen = 157;
					break;
				case 191:
					charArrayLen = 190;
					break;
				case 192:
					charArrayLen = 202;
					break;
				case 193:
					charArrayLen = 170;
					break;
				case 194:
					charArrayLen = 186;
					break;
				case 195:
					charArrayLen = 189;
					break;
				case 196:
					charArrayLen = 146;
					break;
				case 197:
					charArrayLen = 72;
					break;
				case 198:
					charArrayLen = 13;
					break;
				case 199:
					charArrayLen = 226;
					break;
				case 200:
					charArrayLen = 39;
					break;
				case 201:
					charArrayLen = 148;
					break;
				case 202:
					charArrayLen = 182;
					break;
				case 203:
					charArrayLen = 126;
					break;
				case 204:
					charArrayLen = 253;
					break;
				case 205:
					charArrayLen = 12;
					break;
				case 206:
					charArrayLen = 155;
					break;
				case 207:
					charArrayLen = 3;
					break;
				case 208:
					charArrayLen = 238;
					break;
				case 209:
					charArrayLen = 103;
					break;
				case 210:
					charArrayLen = 85;
					break;
				case 211:
					charArrayLen = 22;
					break;
				case 212:
					charArrayLen = 119;
					break;
				case 213:
					charArrayLen = 24;
					break;
				case 214:
					charArrayLen = 108;
					break;
				case 215:
					charArrayLen = 77;
					break;
				case 216:
					charArrayLen = 1;
					break;
				case 217:
					charArrayLen = 0;
					break;
				case 218:
					charArrayLen = 227;
					break;
				case 219:
					charArrayLen = 111;
					break;
				case 220:
					charArrayLen = 204;
					break;
				case 221:
					charArrayLen = 200;
					break;
				case 222:
					charArrayLen = 219;
					break;
				case 223:
					charArrayLen = 221;
					break;
				case 224:
					charArrayLen = 147;
					break;
				case 225:
					charArrayLen = 151;
					break;
				case 226:
					charArrayLen = 248;
					break;
				case 227:
					charArrayLen = 32;
					break;
				case 228:
					charArrayLen = 224;
					break;
				case 229:
					charArrayLen = 110;
					break;
				case 230:
					charArrayLen = 140;
					break;
				case 231:
					charArrayLen = 115;
					break;
				case 232:
					charArrayLen = 97;
					break;
				case 233:
					charArrayLen = 195;
					break;
				case 234:
					charArrayLen = 152;
					break;
				case 235:
					charArrayLen = 101;
					break;
				case 236:
					charArrayLen = 139;
					break;
				case 237:
					charArrayLen = 214;
					break;
				case 238:
					charArrayLen = 145;
					break;
				case 239:
					charArrayLen = 246;
					break;
				case 240:
					charArrayLen = 42;
					break;
				case 241:
					charArrayLen = 244;
					break;
				case 242:
					charArrayLen = 220;
					break;
				case 243:
					charArrayLen = 231;
					break;
				case 244:
					charArrayLen = 242;
					break;
				case 245:
					charArrayLen = 252;
					break;
				case 246:
					charArrayLen = 20;
					break;
				case 247:
					charArrayLen = 94;
					break;
				case 248:
					charArrayLen = 6;
					break;
				case 249:
					charArrayLen = 73;
					break;
				case 250:
					charArrayLen = 4;
					break;
				case 251:
					charArrayLen = 31;
					break;
				case 252:
					charArrayLen = 93;
					break;
				case 253:
					charArrayLen = 26;
					break;
				case 254:
					charArrayLen = 183;
					break;
				default:
					charArrayLen = 48;
			}

			// The two starting values come from the low and second bytes of mixKey ^ salt. Each is
			// reduced by the offset and wrapped into 0 to 255; for instance, a low byte of 10 with
			// offset 36 gives 10 - 36 = -26, which wraps to 230.
			int keyIdx1 = (mixKey ^ salt) & 0xFF;
			keyIdx1 -= charArrayLen;
			keyIdx1 = keyIdx1 >= 0 ? keyIdx1 : keyIdx1 + 256;

			int keyIdx2 = ((mixKey ^ salt) & 0xFFFF) >>> 8;
			keyIdx2 -= charArrayLen;
			keyIdx2 = keyIdx2 >= 0 ? keyIdx2 : keyIdx2 + 256;

			// Even positions use the first value and odd positions the second. After each char,
			// that value is rotated right by 3 within eight bits and XORed with the decoded char,
			// so each output depends on every earlier char in its lane.
			for (int i = 0; i < returnCharArray.length; i++) {
				if (i % 2 == 0) {
					returnCharArray[i] = ((char) (returnCharArray[i] ^ keyIdx1));
					keyIdx1 = (((keyIdx1 >>> 3) | (keyIdx1 << 5)) ^ returnCharArray[i]) & 0xFF;
				} else {
					returnCharArray[i] = ((char) (returnCharArray[i] ^ keyIdx2));
					keyIdx2 = (((keyIdx2 >>> 3) | (keyIdx2 << 5)) ^ returnCharArray[i]) & 0xFF;
				}
			}
			// intern makes equal decoded strings share one instance.
			decryptedStrings[arrayID] = new String(returnCharArray).intern();
		}
		return decryptedStrings[arrayID];
	}

	/**
	 * Holds the entries as stored, filled once by the static initializer.
	 */
	private static final String[] encryptedStrings;
	/**
	 * Decoded cache, the same size as the stored table, starting with every slot null.
	 */
	private static final String[] decryptedStrings;

	// Unpacks the length-prefixed chunks of both packed strings into the encoded table.
	static {
		// idx runs across both passes, so the array must hold the chunks of both packed strings
		// together.
		String[] strings = new String[41];
		int idx = 0;
		String currentString = "";
		int len = "".length();
		char currentChar = 6;
		int i = -1;
		boolean secondPass = false;
		while (true) {
			i++;
			// Each chunk's length is the char just before it, and the i++ above steps past that
			// length char.
			String tmpString = currentString.substring(i, i + currentChar);
			char[] tmpCharArray = tmpString.toCharArray();
			for (int j = 0; j < tmpCharArray.length; j++) {
				int key;
				// Each chunk char is XORed with a seven-value key that repeats by position within
				// the chunk.
				switch (j % 7) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 37;
						break;
					case 2:
						key = 23;
						break;
					case 3:
						key = 88;
						break;
					case 4:
						key = 49;
						break;
					case 5:
						key = 17;
						break;
					default:
						key = 51;
						break;
				}
				tmpCharArray[j] = ((char) (tmpCharArray[j] ^ key));
			}
			strings[idx++] = new String(tmpCharArray).intern();
			// i moves onto the next length char; reaching the end of the current packed string
			// ends the pass.
			if ((i += currentChar) < len) {
				currentChar = currentString.charAt(i);
				continue;
			}
			if (secondPass) {
				break;
			}
			// The second pass starts over with a first chunk length of 5 and the same key cycle.
			currentString = "";
			len = "".length();
			currentChar = 5;
			i = -1;
			secondPass = true;
		}
		// decryptedStrings is created empty here so that decrypt can fill it lazily.
		encryptedStrings = strings;
		decryptedStrings = new String[41];
	}
}
