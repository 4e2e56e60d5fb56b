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

/**
 * Loads and stores all check-related configuration settings.
 */
public final class CheckSettingsStore {
    /**
     * Null until the first loadSettings run gets through its loop, then replaced as a whole;
     * getSettings tests for null before its lookup.
     */
    private static Map<CheckType, CheckParameters> settingsByCheck;
    /**
     * loadSettings copies this into its local state; when it is zero and the incoming long is
     * positive, loadSettings returns without touching PredictedSpeedCheck.silentMode.
     */
    public static int reloadCount = 0;
    /**
     * Holds the 41 encoded strings built by the static initializer; decrypt reads one entry per
     * index it computes and never writes here.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings: an entry stays null until decrypt first decodes that
     * index, and later calls return the stored string without decoding again.
     */
    private static final String[] decryptedStrings;

    // Builds the encoded string table from its packed chunks.
    static {
        // One slot per decoded chunk; count rises by one per chunk, so a 42nd chunk would throw
        // ArrayIndexOutOfBoundsException.
        String[] strings = new String[41];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\'';
        // Starts at -1 because every chunk read pre-increments it, so the first chunk begins at
        // offset 0.
        int position = -1;
        // False while the first data source is read; once set, the next time the data runs out
        // ends the loop and publishes the tables.
        boolean secondPart = false;
        while (true) {
            String chunk = data.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the chunk's characters: index 0 uses 72,
                // index 6 uses 30, and index 7 starts again at 72.
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                // XOR with the same mask is its own inverse, so this step turns each stored
                // character back into its table form one at a time.
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            } while (index < chars.length);
            // Interning makes equal table strings share one instance.
            strings[count++] = new String(chars).intern();
            // Moves past the chunk just read; if data remains, the character at the new position
            // gives the next chunk's length and the loop reads again.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The second source is exhausted, so both final arrays are assigned here, exactly
            // once, as static final fields require.
            if (secondPart) {
                encryptedStrings = strings;
                decryptedStrings = new String[41];
                break;
            }
            // Switches to the second data source and resets position and chunk length so the same
            // loop continues filling the same strings array.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            secondPart = true;
        }
    }

    /**
     * Returns the CheckParameters for the CheckType in args[1]; the map lookup happens only when
     * the long in args[0] is positive and silentMode is false, and it yields null when
     * settingsByCheck is still null or holds no entry for that type.
     */
    public static final CheckParameters getSettings(Object[] args) {
        long salt = (long) args[0];
        CheckType checkType = (CheckType) args[1];
        boolean flag = PredictedSpeedCheck.silentMode;
        Object settings = settingsByCheck;
        if (salt > 0L && !flag) {
            settings = settingsByCheck != null ? settingsByCheck.get(checkType) : null;
        }
        return (CheckParameters) settings;
    }

    /**
     * Rebuilds every check's settings from the configuration file; args[0] is a long from which
     * the values for each helper call are derived.
     */
    public static final void loadSettings(Object[] args) {
        long salt = (long) args[0];
        // Each helper receives its own derived long and XORs it once more before calling
        // getPlugin, so these constants pair with the ones inside getBooleanSetting, getPlugin,
        // getDoubleSetting and loadCheckSections.
        long saltForBoolean = salt ^ 0x1A134EAB0D5CL;
        long saltForPlugin = salt ^ 0x1942345E12D6L;
        long saltForDouble = salt ^ 0x2CBEDDCC37FEL;
        long saltForMap = salt ^ 0x6C58846AB851L;

        // Bukkit's saveDefaultConfig writes the bundled config file only when none exists on disk,
        // so the reloadConfig call after it always has a file to read and an edited file is never
        // overwritten.
        Themis.instance.getPlugin(new Object[]{saltForPlugin}).saveDefaultConfig();
        boolean flag = PredictedSpeedCheck.silentMode;
        Themis.instance.getPlugin(new Object[]{saltForPlugin}).reloadConfig();
        // Swapping the defaults for an empty YamlConfiguration means a key absent from the file is
        // not filled from the bundled defaults, so the helpers below see it as missing and use
        // their own defaults with a warning.
        Themis.instance.getPlugin(new Object[]{saltForPlugin}).getConfig().setDefaults(new YamlConfiguration());

        // Built fresh and published only after the loop ends, so an exception from
        // loadCheckSections partway through leaves the previously loaded settingsByCheck in place.
        Map<CheckType, CheckParameters> map = new EnumMap<>(CheckType.class);
        int state;
        // Breaking out of this block skips both the publish and the read of reloadCount below,
        // leaving state as set at the break.
        loading:
        {
            for (CheckType checkType : CheckType.values()) {
                // A negative long exits on the first CheckType with state taken from the flag, so
                // nothing is loaded or published.
                if (salt < 0L) {
                    state = flag ? 1 : 0;
                    break loading;
                }
                // With silentMode set, the loop exits on the first CheckType with state equal to
                // reloadCount and no map is published.
                if (flag) {
                    state = reloadCount;
                    break loading;
                }
                // A check with no section of its own only produces a warning; loading goes on, and
                // the helpers then rely on the shared prefix or their defaults.
                if (!Themis.instance.getPlugin(new Object[]{saltForPlugin}).getConfig().isConfigurationSection(checkType.getCheckName())) {
                    Themis.instance.getPlugin(new Object[]{saltForPlugin}).getLogger().warning(decrypt(-427026060 + -(char) -3247, -427026060 + -(char) -21348, (int) salt) + checkType.getCheckName() + decrypt(-427026060 + -(char) -3227, 427026060 + (char) -12247, (int) salt));
                }

                String enabledKey = decrypt(-427026060 + -(char) -3267, -427026060 + -(char) -7284, (int) salt);
                // getBooleanSetting expects key, CheckType, derived long and default in slots 0 to
                // 3; this setting defaults to true when neither location sets it.
                Object[] enabledArgs = new Object[4];
                enabledArgs[3] = true;
                enabledArgs[2] = saltForBoolean;
                enabledArgs[1] = checkType;
                enabledArgs[0] = enabledKey;
                boolean enabled = getBooleanSetting(enabledArgs);

                String fallbackKey = decrypt(-427026060 + -(char) -3218, 427157130 - (char) -5189, (int) salt);
                // Same argument layout as the call above, and this boolean also defaults to true.
                Object[] fallbackArgs = new Object[4];
                fallbackArgs[3] = true;
                fallbackArgs[2] = saltForBoolean;
                fallbackArgs[1] = checkType;
                fallbackArgs[0] = fallbackKey;
                boolean fallbackForward = getBooleanSetting(fallbackArgs);

                String detectedKey = decrypt(-427026060 + -(char) -3265, -427026060 + -(char) -17353, (int) salt);
                // getDoubleSetting takes a different slot order from getBooleanSetting: derived
                // long, key, CheckType, default; the default here is 10.0.
                Object[] detectedArgs = new Object[4];
                detectedArgs[3] = 10.0;
                detectedArgs[2] = checkType;
                detectedArgs[1] = detectedKey;
                detectedArgs[0] = saltForDouble;
                double minimumViolations = getDoubleSetting(detectedArgs);

                Object[] sectionArgs = new Object[2];
                sectionArgs[1] = saltForMap;
                sectionArgs[0] = checkType;
                // loadCheckSections throws IllegalStateException for a malformed or missing
                // threshold section, which ends the whole reload before the map is published.
                Map<String, CheckThreshold> sections = loadCheckSections(sectionArgs);

                String silentKey = decrypt(-427026060 + -(char) -3250, 427026060 + (char) -7438, (int) salt);
                Object[] silentArgs = new Object[4];
                // This boolean defaults to false, unlike the two read above.
                silentArgs[3] = false;
                silentArgs[2] = saltForBoolean;
                silentArgs[1] = checkType;
                silentArgs[0] = silentKey;
                boolean silent = getBooleanSetting(silentArgs);

                String minTpsKey = decrypt(-427026060 + -(char) -3254, 427026060 + (char) -19673, (int) salt);
                Object[] minTpsArgs = new Object[4];
                // Both this value and the next default to -1.0 when unset.
                minTpsArgs[3] = -1.0;
                minTpsArgs[2] = checkType;
                minTpsArgs[1] = minTpsKey;
                minTpsArgs[0] = saltForDouble;
                double minTps = getDoubleSetting(minTpsArgs);

                String maxTpsKey = decrypt(-427026060 + -(char) -3271, -427157130 - -(char) -1457, (int) salt);
                Object[] maxTpsArgs = new Object[4];
                maxTpsArgs[3] = -1.0;
                maxTpsArgs[2] = checkType;
                maxTpsArgs[1] = maxTpsKey;
                maxTpsArgs[0] = saltForDouble;
                double maxTps = getDoubleSetting(maxTpsArgs);

                String maxTimeoutKey = decrypt(-427026060 + -(char) -3255, -427026060 + -(char) -18961, (int) salt);
                Object[] maxTimeoutArgs = new Object[4];
                // Defaults to 900.0 when neither the check's section nor the shared prefix sets
                // it.
                maxTimeoutArgs[3] = 900.0;
                maxTimeoutArgs[2] = checkType;
                maxTimeoutArgs[1] = maxTimeoutKey;
                maxTimeoutArgs[0] = saltForDouble;
                double maxTimeout = getDoubleSetting(maxTimeoutArgs);

                // The eight values go to the constructor by position in the order they were read,
                // so reordering the reads or the constructor parameters must be done together.
                CheckParameters settings = new CheckParameters(
                        enabled,
                        fallbackForward,
                        minimumViolations,
                        sections,
                        silent,
                        minTps,
                        maxTps,
                        maxTimeout
                );
                map.put(checkType, settings);
            }
            // Reached only after every CheckType has an entry, so readers never see a partly
            // filled map.
            settingsByCheck = map;
            state = reloadCount;
        }

        // Trace of the ending: with a positive long and state 0 (reloadCount 0 after a full load)
        // the method returns and silentMode is left unchanged; with a positive long and nonzero
        // state, state becomes 1 if the flag was true, else 0, and silentMode is set to true
        // exactly when that state is 0.
        if (salt > 0L) {
            if (state == 0) {
                return;
            }
            state = flag ? 1 : 0;
        }
        // Reached directly when the long is zero or negative, so then silentMode becomes true
        // exactly when the state chosen at the break or after the loop is 0.
        PredictedSpeedCheck.silentMode = state == 0;
    }

    @SuppressWarnings("unchecked")
    private static final Map<String, CheckThreshold> loadCheckSections(Object[] args) {
        CheckType checkType = (CheckType) args[0];
        long salt = (long) args[1];
        // The derived long goes only to getPlugin; the undecoded long in args[1] still selects
        // branches and decodes every key below.
        long saltForPlugin = salt ^ 0x751ab034aa87L;

        Map<String, CheckThreshold> sections = new HashMap<>();
        boolean flag = PredictedSpeedCheck.silentMode;
        FileConfiguration config = Themis.instance.getPlugin(new Object[]{saltForPlugin}).getConfig();

        ConfigurationSection section;
        // Looks for a threshold section under the check's name plus a decoded suffix, so a check
        // can carry its own thresholds.
        boolean found = config.isConfigurationSection(checkType.getCheckName() + decrypt(1658952990 + 316, -1658952990 - 21387, (int) salt));
        // Three cases pick the section: the check's own subsection when it exists; the whole
        // config root when it does not and the long is not positive; otherwise a shared section,
        // which must exist or the load fails.
        if (!flag && found) {
            section = config.getConfigurationSection(checkType.getCheckName() + decrypt(1658952990 + 324, 1658952990 + 17302, (int) salt));
        } else if (!flag && salt <= 0L) {
            section = config;
        } else {
            if (!flag) {
                found = config.isConfigurationSection(decrypt(1658952990 + 335, -1658952990 - 2676, (int) salt));
            }
            if (!found) {
                throw new IllegalStateException(decrypt(1658952990 + 331, -1658952990 - 16947, (int) salt) + checkType.getCheckName() + decrypt(1658952990 + 329, -1658952990 - 14100, (int) salt));
            }
            section = config.getConfigurationSection(decrypt(1658952990 + 336, 1658952990 + 22746, (int) salt));
        }

        // getKeys(false) lists only direct children, so each child is taken as one named threshold
        // and deeper nesting is read only through the subsection lookups below.
        Iterator<String> sectionKeys = section.getKeys(false).iterator();
        while (sectionKeys.hasNext()) {
            String key = sectionKeys.next();
            ConfigurationSection sub = section;
            // For a non-negative long every child must itself be a section, and sub then points at
            // that child; otherwise sub stays at the parent section.
            if (salt >= 0L) {
                if (!flag && !section.isConfigurationSection(key)) {
                    throw new IllegalStateException(decrypt(1658952990 + 330, 1658952990 + 15066, (int) salt) + key + decrypt(1658952990 + 338, 1658952990 + 12348, (int) salt) + checkType.getCheckName() + decrypt(1658952990 + 318, -1658952990 - 12620, (int) salt));
                }
                sub = section.getConfigurationSection(key);
            }

            // Each required entry of a section is checked in turn.
            boolean set = sub.isSet(decrypt(1658952990 + 325, 1658952990 + 19342, (int) salt));
            // Each block throws if the entry tested just before is unset, then tests the next
            // entry, so the four required entries are checked in a fixed order and the exception
            // names the key and check name that failed.
            if (salt >= 0L && !flag) {
                if (!set) {
                    throw new IllegalStateException(decrypt(1658952990 + 353, -1658952990 - 7426, (int) salt) + key + decrypt(1658952990 + 321, 1658952990 + 1735, (int) salt) + checkType.getCheckName() + decrypt(1658952990 + 329, -1658952990 - 14100, (int) salt));
                }
                set = sub.isSet(decrypt(1658952990 + 314, 1658952990 + 20241, (int) salt));
            }
            if (salt > 0L && !flag) {
                if (!set) {
                    throw new IllegalStateException(decrypt(1658952990 + 327, 1658952990 - 6432, (int) salt) + key + decrypt(1658952990 + 317, -1658952990 - 13530, (int) salt) + checkType.getCheckName() + decrypt(1658952990 + 329, -1658952990 - 14100, (int) salt));
                }
                set = sub.isSet(decrypt(1658952990 + 334, 1658952990 + 22636, (int) salt));
            }
            if (!flag) {
                if (!set) {
                    throw new IllegalStateException(decrypt(1658952990 + 352, -1658952990 - 15110, (int) salt) + key + decrypt(1658952990 + 317, -1658952990 - 13530, (int) salt) + checkType.getCheckName() + decrypt(1658952990 + 329, -1658952990 - 14100, (int) salt));
                }
                set = sub.isSet(decrypt(1658952990 + 347, -1658952990 - 5449, (int) salt));
            }
            // The last required entry is checked even when silentMode is set, because this test
            // has no flag guard.
            if (!set) {
                throw new IllegalStateException(decrypt(1658952990 + 337, -1658952990 - 15438, (int) salt) + key + decrypt(1658952990 + 317, -1658952990 - 13530, (int) salt) + checkType.getCheckName() + decrypt(1658952990 + 329, -1658952990 - 14100, (int) salt));
            }

            // The three numbers are read with getDouble, which in Bukkit yields 0 for a value that
            // is not a number, and the list with getStringList, which yields an empty list when
            // the entry is missing.
            sections.put(key, new CheckThreshold(
                    key,
                    sub.getDouble(decrypt(1658952990 + 346, -1658952990 - -109, (int) salt)),
                    sub.getDouble(decrypt(1658952990 + 333, -1658952990 - -3235, (int) salt)),
                    sub.getDouble(decrypt(1658952990 + 322, -1658952990 - 8827, (int) salt)),
                    sub.getStringList(decrypt(1658952990 + 315, 1658952990 + 22467, (int) salt))
            ));
            // With silentMode set only the first child is read before the loop stops.
            if (flag) {
                break;
            }
        }
        // ImmutableMap.copyOf takes a read-only snapshot, so callers cannot change the returned
        // thresholds and later writes to the local HashMap do not show in it.
        Object result = ImmutableMap.copyOf(sections);
        if (salt > 0L) {
            return (Map<String, CheckThreshold>) result;
        }
        // A non-positive salt never yields a result.
        throw new ClassCastException();
    }

    /**
     * Reads a boolean for a check: first at the check's name, a dot and the key, then at a decoded
     * shared prefix plus the key, and otherwise logs a warning naming both and returns the default
     * in args[3].
     */
    private static final boolean getBooleanSetting(Object[] args) {
        String key = (String) args[0];
        CheckType checkType = (CheckType) args[1];
        long salt = (long) args[2];
        boolean defaultValue = (boolean) args[3];
        long saltForPlugin = salt ^ 0x3517af51f8aL;
        boolean flag = PredictedSpeedCheck.silentMode;
        FileConfiguration config = Themis.instance.getPlugin(new Object[]{saltForPlugin}).getConfig();

        // The dot is Bukkit's default path separator, so this addresses the key inside the check's
        // section.
        boolean set = config.isSet(checkType.getCheckName() + '.' + key);
        if (!flag) {
            // A value in the check's own section wins over the shared one, so a single check can
            // override a shared setting.
            if (set) {
                return config.getBoolean(checkType.getCheckName() + '.' + key);
            }
            set = config.isSet(decrypt(-1474275360 - 11364, 1474275360 + 5791, (int) salt) + key);
        }
        // With silentMode set the method returns whether the key exists in the check's section,
        // not the stored value, and the shared prefix is never consulted.
        if (flag) {
            return set;
        }
        if (set) {
            return config.getBoolean(decrypt(-1474275360 - 11364, 1474275360 + 5791, (int) salt) + key);
        }
        // Reached only when silentMode is false and neither path is set; the warning and the
        // default keep a missing setting from stopping the reload.
        Themis.instance.getPlugin(new Object[]{saltForPlugin}).getLogger().warning(decrypt(-1474275360 - 11376, 1474275360 + 13165, (int) salt) + key + decrypt(-1474275360 - 11380, 1474275360 + 10473, (int) salt) + checkType.getCheckName() + decrypt(-1474275360 - 11375, -1474275360 - 8228, (int) salt));
        return defaultValue;
    }

    /**
     * Same lookup order as getBooleanSetting for double values, but with args laid out as derived
     * long, key, CheckType and default.
     */
    private static final double getDoubleSetting(Object[] args) {
        long salt = (long) args[0];
        String key = (String) args[1];
        CheckType checkType = (CheckType) args[2];
        double defaultValue = (double) args[3];
        long saltForPlugin = salt ^ 0x35fce9922528L;
        boolean flag = PredictedSpeedCheck.silentMode;
        FileConfiguration config = Themis.instance.getPlugin(new Object[]{saltForPlugin}).getConfig();

        boolean set = config.isSet(checkType.getCheckName() + '.' + key);
        // A value in the check's own section is returned at once; otherwise set is reassigned to
        // whether the shared prefix holds the key.
        if (!flag) {
            if (set) {
                return config.getDouble(checkType.getCheckName() + '.' + key);
            }
            set = config.isSet(decrypt(994559160 - (char) -19748, -994559160 - -28461, (int) salt) + key);
        }
        if (set) {
            return config.getDouble(decrypt(994559160 - (char) -19750, -994559160 - -18645, (int) salt) + key);
        }
        // Neither location is set, so the warning is logged and the default from args[3] is
        // returned; the reload continues.
        Themis.instance.getPlugin(new Object[]{saltForPlugin}).getLogger().warning(decrypt(994559160 - (char) -19745, -994559160 - -31705, (int) salt) + key + decrypt(994559160 - (char) -19770, 994559160 - 19131, (int) salt) + checkType.getCheckName() + decrypt(994559160 - (char) -19747, -994559160 - -(char) -16423, (int) salt));
        return defaultValue;
    }

    /**
     * Answers whether a check should act on a player: the check must be enabled, the player's
     * level for it must be at least the configured minimum, and the player must lack the bypass
     * permission.
     */
    public static final boolean shouldRunCheck(Object[] args) {
        CheckType checkType = (CheckType) args[0];
        Player player = (Player) args[1];
        long salt = (long) args[2];
        long saltForSettings = salt ^ 0x1664acfb9e94L;
        long saltForTracker = salt ^ 0x36dcedb9845aL;
        long saltForLevel = salt ^ 0x63ed1016d399L;
        boolean flag = PredictedSpeedCheck.silentMode;

        Object[] dataArgs = new Object[3];
        dataArgs[2] = checkType;
        dataArgs[1] = player;
        dataArgs[0] = saltForTracker;
        // Fetches the player's per-check violation record, whose level is compared with the
        // configured minimum below.
        ViolationData data = ViolationTracker.getData(dataArgs);
        Object[] settingsArgs = new Object[2];
        settingsArgs[1] = checkType;
        settingsArgs[0] = saltForSettings;
        // Must follow a completed loadSettings; if settingsByCheck is still null, params is null
        // and the next line throws NullPointerException.
        CheckParameters params = getSettings(settingsArgs);

        int result = params.isEnabled(new Object[0]) ? 1 : 0;
        if (!flag) {
            if (result == 0) {
                return false;
            }
            double currentValue = data.getLevel(new Object[]{saltForLevel});
            double minimum = params.getMinimumViolations(new Object[0]);
            // Encodes the comparison as 1, 0 or -1, so a level exactly equal to the minimum still
            // passes; for example level 12 against minimum 10 gives 1, and level 9 gives -1.
            result = currentValue > minimum ? 1 : currentValue == minimum ? 0 : -1;
        }
        if (salt > 0L && !flag) {
            // A level below the minimum returns false before the permission is checked.
            if (result < 0) {
                return false;
            }
            // Players holding the bypass permission are skipped.
            result = player.hasPermission(decrypt(1172290080 - 5315, -1172290080 - -3577, (int) salt) + checkType.getCheckName()) ? 1 : 0;
        }
        // With silentMode set the method returns true whenever the check is enabled, skipping the
        // level and permission checks.
        if (flag) {
            return result != 0;
        }
        // Here result is 1 only when the player has the bypass permission, so the check runs only
        // when the permission is absent.
        if (result != 0) {
            return false;
        }
        return true;
    }

    // Decodes and caches the string table entry selected by the arguments.
    private static String decrypt(int id, int mixKey, int salt) {
        // Only the low 16 bits of the mix are kept, and the result must fall in 0 to 40 or the
        // array accesses below throw ArrayIndexOutOfBoundsException.
        int index = (id ^ salt ^ 0x38E0) & 0xFFFF;
        // Decoding happens at most once per index in the usual single-threaded case; later calls
        // go straight to the return.
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the first stored character picks a base value from the switch below;
            // cases 0 to 254 are listed, so only 255 reaches the default of 4.
            int selector = chars[0] & 0xFF;
            int base;
            switch (selector) {
                case 0:
                    base = 27;
                    break;
                case 1:
                    base = 92;
                    break;
                case 2:
                    base = 18;
                    break;
                case 3:
                    base = 226;
                    break;
                case 4:
                    base = 146;
                    break;
                case 5:
                    base = 127;
                    break;
                case 6:
                    base = 223;
                    break;
                case 7:
                    base = 211;
                    break;
                case 8:
                    base = 70;
                    break;
                case 9:
                    base = 10;
                    break;
                case 10:
                    base = 167;
                    break;
                case 11:
                    base = 201;
                    break;
                case 12:
                    base = 186;
                    break;
                case 13:
                    base = 134;
                    break;
                case 14:
                    base = 237;
                    break;
                case 15:
                    base = 235;
                    break;
                case 16:
                    base = 210;
                    break;
                case 17:
                    base = 21;
                    break;
                case 18:
                    base = 89;
                    break;
                case 19:
                    base = 243;
                    break;
                case 20:
                    base = 65;
                    break;
                case 21:
                    base = 41;
                    break;
                case 22:
                    base = 236;
                    break;
                case 23:
                    base = 183;
                    break;
                case 24:
                    base = 73;
                    break;
                case 25:
                    base = 138;
                    break;
                case 26:
                    base = 198;
                    break;
                case 27:
                    base = 68;
                    break;
                case 28:
                    base = 37;
                    break;
                case 29:
                    base = 200;
                    break;
                case 30:
                    base = 129;
                    break;
                case 31:
                    base = 132;
                    break;
                case 32:
                    base = 153;
                    break;
                case 33:
                    base = 47;
                    break;
                case 34:
                    base = 82;
                    break;
                case 35:
                    base = 217;
                    break;
                case 36:
                    base = 100;
                    break;
                case 37:
                    base = 246;
                    break;
                case 38:
                    base = 76;
                    break;
                case 39:
                    base = 13;
                    break;
                case 40:
                    base = 238;
                    break;
                case 41:
                    base = 26;
                    break;
                case 42:
                    base = 231;
                    break;
                case 43:
                    base = 111;
                    break;
                case 44:
                    base = 5;
                    break;
                case 45:
                    base = 252;
                    break;
                case 46:
                    base = 78;
                    break;
                case 47:
                    base = 239;
                    break;
                case 48:
                    base = 119;
                    break;
                case 49:
                    base = 46;
                    break;
                case 50:
                    base = 143;
                    break;
                case 51:
                    base = 137;
                    break;
                case 52:
                    base = 1;
                    break;
                case 53:
                    base = 16;
                    break;
                case 54:
                    base = 214;
                    break;
                case 55:
                    base = 145;
                    break;
                case 56:
                    base = 227;
                    break;
                case 57:
                    base = 248;
                    break;
                case 58:
                    base = 120;
                    break;
                case 59:
                    base = 139;
                    break;
                case 60:
                    base = 90;
                    break;
                case 61:
                    base = 50;
                    break;
                case 62:
                    base = 174;
                    break;
                case 63:
                    base = 74;
                    break;
                case 64:
                    base = 102;
                    break;
                case 65:
                    base = 56;
                    break;
                case 66:
                    base = 195;
                    break;
                case 67:
                    base = 55;
                    break;
                case 68:
                    base = 178;
                    break;
                case 69:
                    base = 24;
                    break;
                case 70:
                    base = 58;
                    break;
                case 71:
                    base = 152;
                    break;
                case 72:
                    base = 108;
                    break;
                case 73:
                    base = 115;
                    break;
                case 74:
                    base = 125;
                    break;
                case 75:
                    base = 187;
                    break;
                case 76:
                    base = 232;
                    break;
                case 77:
                    base = 159;
                    break;
                case 78:
                    base = 175;
                    break;
                case 79:
                    base = 224;
                    break;
                case 80:
                    base = 101;
                    break;
                case 81:
                    base = 242;
                    break;
                case 82:
                    base = 150;
                    break;
                case 83:
                    base = 131;
                    break;
                case 84:
                    base = 52;
                    break;
                case 85:
                    base = 202;
                    break;
                case 86:
                    base = 31;
                    break;
                case 87:
                    base = 60;
                    break;
                case 88:
                    base = 34;
                    break;
                case 89:
                    base = 64;
                    break;
                case 90:
                    base = 189;
                    break;
                case 91:
                    base = 40;
                    break;
                case 92:
                    base = 15;
                    break;
                case 93:
                    base = 39;
                    break;
                case 94:
                    base = 253;
                    break;
                case 95:
                    base = 155;
                    break;
                case 96:
                    base = 85;
                    break;
                case 97:
                    base = 194;
                    break;
                case 98:
                    base = 103;
                    break;
                case 99:
                    base = 38;
                    break;
                case 100:
                    base = 126;
                    break;
                case 101:
                    base = 44;
                    break;
                case 102:
                    base = 156;
                    break;
                case 103:
                    base = 251;
                    break;
                case 104:
                    base = 222;
                    break;
                case 105:
                    base = 33;
                    break;
                case 106:
                    base = 95;
                    break;
                case 107:
                    base = 118;
                    break;
                case 108:
                    base = 209;
                    break;
                case 109:
                    base = 54;
                    break;
                case 110:
                    base = 113;
                    break;
                case 111:
                    base = 147;
                    break;
                case 112:
                    base = 69;
                    break;
                case 113:
                    base = 97;
                    break;
                case 114:
                    base = 188;
                    break;
                case 115:
                    base = 164;
                    break;
                case 116:
                    base = 91;
                    break;
                case 117:
                    base = 254;
                    break;
                case 118:
                    base = 142;
                    break;
                case 119:
                    base = 161;
                    break;
                case 120:
                    base = 62;
                    break;
                case 121:
                    base = 166;
                    break;
                case 122:
                    base = 110;
                    break;
                case 123:
                    base = 193;
                    break;
                case 124:
                    base = 61;
                    break;
                case 125:
                    base = 136;
                    break;
                case 126:
                    base = 216;
                    break;
                case 127:
                    base = 12;
                    break;
                case 128:
                    base = 191;
                    break;
                case 129:
                    base = 81;
                    break;
                case 130:
                    base = 225;
                    break;
                case 131:
                    base = 128;
                    break;
                case 132:
                    base = 93;
                    break;
                case 133:
                    base = 3;
                    break;
                case 134:
                    base = 32;
                    break;
                case 135:
                    base = 154;
                    break;
                case 136:
                    base = 7;
                    break;
                case 137:
                    base = 179;
                    break;
                case 138:
                    base = 20;
                    break;
                case 139:
                    base = 22;
                    break;
                case 140:
                    base = 109;
                    break;
                case 141:
                    base = 75;
                    break;
                case 142:
                    base = 163;
                    break;
                case 143:
                    base = 165;
                    break;
                case 144:
                    base = 67;
                    break;
                case 145:
                    base = 240;
                    break;
                case 146:
                    base = 233;
                    break;
                case 147:
                    base = 219;
                    break;
                case 148:
                    base = 249;
                    break;
                case 149:
                    base = 23;
                    break;
                case 150:
                    base = 169;
                    break;
                case 151:
                    base = 88;
                    break;
                case 152:
                    base = 11;
                    break;
                case 153:
                    base = 87;
                    break;
                case 154:
                    base = 184;
                    break;
                case 155:
                    base = 116;
                    break;
                case 156:
                    base = 45;
                    break;
                case 157:
                    base = 247;
                    break;
                case 158:
                    base = 133;
                    break;
                case 159:
                    base = 215;
                    break;
                case 160:
                    base = 255;
                    break;
                case 161:
                    base = 162;
                    break;
                case 162:
                    base = 43;
                    break;
                case 163:
                    base = 0;
                    break;
                case 164:
                    base = 114;
                    break;
                case 165:
                    base = 86;
                    break;
                case 166:
                    base = 171;
                    break;
                case 167:
                    base = 148;
                    break;
                case 168:
                    base = 173;
                    break;
                case 169:
                    base = 98;
                    break;
                case 170:
                    base = 230;
                    break;
                case 171:
                    base = 9;
                    break;
                case 172:
                    base = 42;
                    break;
                case 173:
                    base = 94;
                    break;
                case 174:
                    base = 2;
                    break;
                case 175:
                    base = 199;
                    break;
                case 176:
                    base = 124;
                    break;
                case 177:
                    base = 96;
                    break;
                case 178:
                    base = 121;
                    break;
                case 179:
                    base = 48;
                    break;
                case 180:
                    base = 6;
                    break;
                case 181:
                    base = 250;
                    break;
                case 182:
                    base = 172;
                    break;
                case 183:
                    base = 228;
                    break;
                case 184:
                    base = 99;
                    break;
                case 185:
                    base = 107;
                    break;
                case 186:
                    base = 63;
                    break;
                case 187:
                    base = 72;
                    break;
                case 188:
                    base = 104;
                    break;
                case 189:
                    base = 28;
                    break;
                case 190:
                    base = 144;
                    break;
                case 191:
                    base = 117;
                    break;
                case 192:
                    base = 106;
                    break;
                case 193:
                    base = 80;
                    break;
                case 194:
                    base = 177;
                    break;
                case 195:
                    base = 176;
                    break;
                case 196:
                    base = 208;
                    break;
                case 197:
                    base = 8;
                    break;
                case 198:
                    base = 245;
                    break;
                case 199:
                    base = 196;
                    break;
                case 200:
                    base = 25;
                    break;
                case 201:
                    base = 244;
                    break;
                case 202:
                    base = 185;
                    break;
                case 203:
                    base = 218;
                    break;
                case 204:
                    base = 192;
                    break;
                case 205:
                    base = 204;
                    break;
                case 206:
                    base = 79;
                    break;
                case 207:
                    base = 141;
                    break;
                case 208:
                    base = 29;
                    break;
                case 209:
                    base = 229;
                    break;
                case 210:
                    base = 14;
                    break;
                case 211:
                    base = 59;
                    break;
                case 212:
                    base = 190;
                    break;
                case 213:
                    base = 57;
                    break;
                case 214:
                    base = 241;
                    break;
                case 215:
                    base = 77;
                    break;
                case 216:
                    base = 17;
                    break;
                case 217:
                    base = 71;
                    break;
                case 218:
                    base = 122;
                    break;
                case 219:
                    base = 197;
                    break;
                case 220:
                    base = 36;
                    break;
                case 221:
                    base = 140;
                    break;
                case 222:
                    base = 207;
                    break;
                case 223:
                    base = 83;
                    break;
                case 224:
                    base = 51;
                    break;
                case 225:
                    base = 158;
                    break;
                case 226:
                    base = 112;
                    break;
                case 227:
                    base = 180;
                    break;
                case 228:
                    base = 30;
                    break;
                case 229:
                    base = 149;
                    break;
                case 230:
                    base = 182;
                    break;
                case 231:
                    base = 205;
                    break;
                case 232:
                    base = 19;
                    break;
                case 233:
                    base = 206;
                    break;
                case 234:
                    base = 49;
                    break;
                case 235:
                    base = 35;
                    break;
                case 236:
                    base = 53;
                    break;
                case 237:
                    base = 157;
                    break;
                case 238:
                    base = 203;
                    break;
                case 239:
                    base = 170;
                    break;
                case 240:
                    base = 234;
                    break;
                case 241:
                    base = 135;
                    break;
                case 242:
                    base = 160;
                    break;
                case 243:
                    base = 213;
                    break;
                case 244:
                    base = 84;
                    break;
                case 245:
                    base = 220;
                    break;
                case 246:
                    base = 66;
                    break;
                case 247:
                    base = 130;
                    break;
                case 248:
                    base = 123;
                    break;
                case 249:
                    base = 151;
                    break;
                case 250:
                    base = 221;
                    break;
                case 251:
                    base = 105;
                    break;
                case 252:
                    base = 181;
                    break;
                case 253:
                    base = 212;
                    break;
                case 254:
                    base = 168;
                    break;
                default:
                    base = 4;
                    break;
            }

            // Both starting keys come from mixKey XOR salt less the base, wrapped to 0 to 255:
            // with a mix of 0x1234 and base 0x40, the even key is 0x34 - 0x40 = -12, plus 256 =
            // 244, and the odd key is 0x12 - 0x40 = -46, plus 256 = 210.
            int mixed = mixKey ^ salt;
            int evenKey = (mixed & 0xFF) - base;
            if (evenKey < 0) evenKey += 256;
            int oddKey = ((mixed & 0xFFFF) >>> 8) - base;
            if (oddKey < 0) oddKey += 256;

            // Even and odd positions are decoded with separate rolling keys, so each half's key
            // depends only on the characters in that half.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= evenKey;
                    // After each XOR the key is rotated right by 3 bits within 8 bits and mixed
                    // with the decoded character, so every character depends on all earlier ones
                    // in its half and decoding must run front to back.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            // The interned result is stored so later calls with any arguments that map to the same
            // index return this string without decoding.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

}
