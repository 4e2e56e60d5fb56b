/*
 * Loads per-check settings for every CheckType from the plugin's YAML configuration into an
 * EnumMap, and decides whether a check should act on a given player. loadSettings reloads the file
 * and, for each type, pulls flags and numbers through readBoolean and readDouble and threshold
 * entries through loadThresholds. It then publishes the finished map in settingsByType, where
 * getSettings and isCheckEnabled read it. Configuration keys and log text come from decodeString,
 * which reverses the character tables built in the static initializer and memoizes each result.
 * Apart from decodeString, every method takes its arguments packed in an Object array and branches
 * on the sign of a caller-supplied long and on the shared static version field, whose zero value
 * selects the full path.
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

/**
 * Holds only static state and static methods, so a single set of settings exists per loaded class.
 */
public final class CheckSettings {
    /**
     * Per-type parameters built by loadSettings. The whole map is swapped in by one assignment
     * after every type has loaded, so a half-filled map is never published, and a failed load
     * leaves the previous map in place. Null until the first successful load.
     */
    private static Map<CheckType, CheckParameters> settingsByType;
    /**
     * Mode flag read at the start of every method except decodeString. Zero selects the full
     * lookup and validation path. Any other value makes the readers take shortcuts: readBoolean
     * reports only whether a key is set, loadThresholds stops after one entry, and isCheckEnabled
     * returns the raw enabled flag. loadSettings may raise it to one more than its previous value.
     */
    public static int version;
    /**
     * Encoded source strings in 41 slots, filled once by the static initializer; decodeString
     * picks a slot by a number derived from its arguments.
     */
    private static final String[] stringTable;
    /**
     * Memo of decoded strings, one slot per stringTable entry; a null slot means not yet decoded.
     * Once filled, a slot is returned as is on every later call, whatever salt or seed that call
     * passes.
     */
    private static final String[] decodedCache;

    // Decodes the two encoded blocks of the string table
    static {
        // Holds up to 41 chunks across both blocks, and count is the next free slot. The two
        // blocks together must not exceed 41 chunks, or the store below throws
        // ArrayIndexOutOfBoundsException.
        String[] table = new String[41];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk's length comes from this literal; each later chunk's length is stored in
        // the data as the single char that follows the previous chunk.
        char chunkLength = '\u001b';
        // Starts at -1 so the increment at the top of the loop lands on index 0 for the first
        // chunk, and later steps past the length char that separates chunks.
        int offset = -1;
        boolean lastBlock = false;
        while (true) {
            offset++;
            // Copies exactly chunkLength chars starting at offset; the copy is unmasked in place
            // below, leaving the source string as it was.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the chunk's positions. Positions 0 and 7 both
                // use 25, positions 1 and 8 use 6, and so on, with positions of remainder 6
                // falling to the default of 4.
                switch (position % 7) {
                    case 0: {
                        mask = 25;
                        break;
                    }
                    case 1: {
                        mask = 6;
                        break;
                    }
                    case 2: {
                        mask = 23;
                        break;
                    }
                    case 3: {
                        mask = 16;
                        break;
                    }
                    case 4: {
                        mask = 118;
                        break;
                    }
                    case 5: {
                        mask = 55;
                        break;
                    }
                    default: {
                        mask = 4;
                    }
                }
                // XOR with the same mask is its own inverse. The do-while runs its body before
                // testing, so the chunk must hold at least one char.
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            // Interning makes equal strings share one instance. Chunks are stored in the order
            // they are read, so a chunk's slot number is its position across both blocks.
            table[count++] = new String(chars).intern();
            // Trace: a chunk at offset 0 with length 5 leaves offset at 5. The length char of the
            // next chunk sits at index 5, and the increment on the next pass starts that chunk at
            // index 6.
            offset += chunkLength;
            // More data after this chunk means another chunk follows in the same block; reaching
            // the end moves on to the second block or stops.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // lastBlock is set when the second block starts, so reaching that block's end leaves
            // the loop, while the first block's end falls through to the reset below.
            if (lastBlock) {
                break;
            }
            // Resets the reader for the second block: a new source, a new first-chunk length from
            // the literal, and offset back to -1 so the next pass begins at index 0.
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            offset = -1;
            lastBlock = true;
        }
        stringTable = table;
        // Sized to match the table, so both arrays share slot numbers.
        decodedCache = new String[41];
    }

    /**
     * Returns the CheckParameters stored for the given type. Expects paramArray as {CheckType,
     * Long}; a different packing order fails with ClassCastException. The EnumMap lookup runs when
     * the long is positive and version is zero. A completed loadSettings stores an entry for every
     * CheckType value, so after it each type finds a value.
     */
    public static final CheckParameters getSettings(Object[] paramArray) {
        CheckType checkType = (CheckType) paramArray[0];
        long seed = (Long) paramArray[1];
        int mode = version;
        Object settings = settingsByType;
        if (seed > 0L && mode == 0) {
            settings = ((Map<?, ?>) settings).get(checkType);
        }
        return (CheckParameters) settings;
    }

    /**
     * Rebuilds settingsByType from the configuration file. Expects paramArray as {Long}. Calling
     * it again replaces the map only if the whole loop succeeds.
     */
    public static final void loadSettings(Object[] paramArray) {
        long seed = (Long) paramArray[0];
        // Each derived key is the incoming long XORed with its own constant. configKey goes to the
        // plugin lookup; the others are handed to the matching reader, which XORs again before its
        // own plugin lookup.
        long configKey = seed ^ 0xC3FBBAB6A91L;
        long doubleKey = seed ^ 0x67106BDE5306L;
        long thresholdKey = seed ^ 0x48092F46D595L;
        long booleanKey = seed ^ 0x2A38246D7B2BL;
        // saveDefaultConfig writes the bundled config only when no file exists yet, and
        // reloadConfig then reads the file from disk, so edits to the file take effect on each
        // call of this method.
        Themis.instance.getPlugin(new Object[]{configKey}).saveDefaultConfig();
        Themis.instance.getPlugin(new Object[]{configKey}).reloadConfig();
        int mode = version;
        // Replacing the defaults with an empty YamlConfiguration stops Bukkit's getters from
        // falling back to values in the bundled config. Only what the file holds is read, and the
        // readers' own fallbacks, warnings and default values decide absent settings.
        Themis.instance.getPlugin(new Object[]{configKey}).getConfig().setDefaults(new YamlConfiguration());
        // A fresh map per call; it replaces settingsByType only after the loop has handled every
        // type.
        EnumMap<CheckType, CheckParameters> checkMap = new EnumMap<CheckType, CheckParameters>(CheckType.class);
        int result = mode;
        // Two labeled blocks route the exits. break done skips both publishing and the debug-flag
        // step, break loaded skips only publishing, and a normal end of the loop does both.
        done: {
            loaded: {
                for (CheckType type : CheckType.values()) {
                    // Tested on each pass but constant across passes, so a non-positive long
                    // leaves on the first pass, before anything is read, with result still equal
                    // to version.
                    if (seed <= 0L) {
                        break done;
                    }
                    // With version nonzero nothing is read or published; result is then set from
                    // the debug flag.
                    if (mode != 0) {
                        break loaded;
                    }
                    // A missing section only logs a warning; the readers below still run and fall
                    // back to the shared path or their defaults.
                    if (!Themis.instance.getPlugin(new Object[]{configKey}).getConfig().isConfigurationSection(type.getCheckName())) {
                        Themis.instance.getPlugin(new Object[]{configKey}).getLogger().warning(decodeString(-447079770 - -2780, -447079770 - -21755, (int) seed) + type.getCheckName() + decodeString(-447079770 - -2837, 447079770 - 382, (int) seed));
                    }
                    // Defaults handed to the readers: true for this flag and the next, 10.0 for
                    // the first number, false for the flag read after the thresholds, -1.0 for
                    // both bounds and 900.0 for the last constructor argument. Each default
                    // applies only when neither the per-check path nor the shared path is set.
                    boolean enabled = readBoolean(new Object[]{decodeString(-447079770 - -2815, 447079770 - 21921, (int) seed), type, booleanKey, true});
                    boolean alerts = readBoolean(new Object[]{decodeString(-447079770 - -2841, -447079770 - 6137, (int) seed), type, booleanKey, true});
                    double limit = readDouble(new Object[]{doubleKey, decodeString(-447079770 - -2779, 447079770 - 12833, (int) seed), type, 10.0});
                    // Throws IllegalStateException on a malformed threshold section. That aborts
                    // the loop, so settingsByType keeps its previous value.
                    Map<String, CheckThreshold> thresholds = loadThresholds(new Object[]{type, thresholdKey});
                    boolean verbose = readBoolean(new Object[]{decodeString(-447079770 - -2834, -447079770 - -19207, (int) seed), type, booleanKey, false});
                    double lowerBound = readDouble(new Object[]{doubleKey, decodeString(-447079770 - -2821, -447079770 - -2635, (int) seed), type, -1.0});
                    double upperBound = readDouble(new Object[]{doubleKey, decodeString(-447079770 - -2826, 447079770 + 790, (int) seed), type, -1.0});
                    // Argument order must match the CheckParameters constructor: enabled, alerts,
                    // limit, thresholds, verbose, lowerBound, upperBound, then the value read with
                    // default 900.0.
                    CheckParameters params = new CheckParameters(enabled, alerts, limit, thresholds, verbose, lowerBound, upperBound, readDouble(new Object[]{doubleKey, decodeString(-447079770 - -2781, -447079770 - -11484, (int) seed), type, 900.0}));
                    checkMap.put(type, params);
                }
                // A single assignment publishes the complete map; an empty CheckType enum would
                // publish an empty map.
                settingsByType = checkMap;
            }
            // Reached after publishing or after break loaded; result becomes 1 when
            // CheckConfigLoader.debugMode is set, and 0 otherwise.
            result = CheckConfigLoader.debugMode ? 1 : 0;
        }
        // With a non-negative long, a zero result returns and leaves version untouched, while a
        // nonzero result stores version + 1. Trace: version 0 with debugMode true gives result 1,
        // so version becomes 1, and the next call takes the break loaded exit and loads nothing. A
        // negative long leaves through break done and stores result, which still equals the old
        // version.
        if (seed >= 0L) {
            if (result == 0) {
                return;
            }
            result = mode + 1;
        }
        version = result;
    }

    @SuppressWarnings("unchecked")
    private static final Map<String, CheckThreshold> loadThresholds(Object[] paramArray) {
        CheckType checkType = (CheckType) paramArray[0];
        long seed = (Long) paramArray[1];
        long fileKey = seed ^ 0x443694EDBF04L;
        HashMap<String, CheckThreshold> thresholdMap = new HashMap<String, CheckThreshold>();
        int mode = version;
        FileConfiguration cfg = Themis.instance.getPlugin(new Object[]{fileKey}).getConfig();
        ConfigurationSection container;
        boolean found = cfg.isConfigurationSection(checkType.getCheckName() + decodeString(-904120860 - -(char) -17836, -904120860 - -(char) -15333, (int) seed));
        // The per-check section is preferred; the second branch, taken for a non-positive long,
        // iterates the root configuration itself.
        if (mode == 0 && found) {
            container = cfg.getConfigurationSection(checkType.getCheckName() + decodeString(-904120860 - -(char) -17838, -904120860 - -(char) -27812, (int) seed));
        } else if (mode == 0 && seed <= 0L) {
            container = cfg;
        } else {
            // Falls back to a shared section. If neither it nor the per-check one exists, loading
            // fails with IllegalStateException naming the check.
            if (mode == 0) {
                found = cfg.isConfigurationSection(decodeString(-904120860 - -(char) -17834, 904120860 - (char) -28596, (int) seed));
            }
            if (!found) {
                throw new IllegalStateException(decodeString(-904120860 - -(char) -17871, 904120860 - 29853, (int) seed) + checkType.getCheckName() + decodeString(-904120860 - -(char) -17873, -904120860 - -(char) -27400, (int) seed));
            }
            container = cfg.getConfigurationSection(decodeString(-904120860 - -(char) -17849, -904120860 - -22210, (int) seed));
        }
        // getKeys(false) lists only direct children, so nested keys inside a threshold are never
        // taken as thresholds themselves.
        Iterator<String> keys = container.getKeys(false).iterator();
        boolean finished = false;
        while (true) {
            Object next;
            // When the keys run out, or after one entry while version is nonzero, an immutable
            // copy of the collected map is returned. An empty section yields an empty map, and
            // later changes to thresholdMap cannot reach the caller.
            if (!finished && keys.hasNext()) {
                next = keys.next();
            } else {
                next = ImmutableMap.copyOf(thresholdMap);
                if (seed >= 0L) {
                    return (Map<String, CheckThreshold>) next;
                }
            }
            // Keys of one section are unique, so put never overwrites an earlier threshold.
            String thresholdName = (String) next;
            ConfigurationSection config;
            if (seed <= 0L) {
                config = container;
            } else {
                // Every child must be a section; a plain value under the thresholds section raises
                // IllegalStateException naming the entry and the check.
                if (mode == 0 && !container.isConfigurationSection(thresholdName)) {
                    throw new IllegalStateException(decodeString(-904120860 - -(char) -17837, 904120860 - (char) -30922, (int) seed) + thresholdName + decodeString(-904120860 - -(char) -17860, 904120860 - (char) -27505, (int) seed) + checkType.getCheckName() + decodeString(-904120860 - -(char) -17858, -904120860 - -(char) -29623, (int) seed));
                }
                config = container.getConfigurationSection(thresholdName);
            }
            // Four settings are checked one after another, each only after the previous one is
            // found. The first missing one throws IllegalStateException with the threshold name
            // and the check name in its message, so one bad entry stops the whole load.
            boolean set = config.isSet(decodeString(-904120860 - -(char) -17840, 904120860 - 26199, (int) seed));
            if (seed > 0L && mode == 0) {
                if (!set) {
                    throw new IllegalStateException(decodeString(-904120860 - -(char) -17832, -904120860 - -20723, (int) seed) + thresholdName + decodeString(-904120860 - -(char) -17859, 904120860 - 27285, (int) seed) + checkType.getCheckName() + decodeString(-904120860 - -(char) -17873, -904120860 - -(char) -27400, (int) seed));
                }
                set = config.isSet(decodeString(-904120860 - -(char) -17875, 904120860 - 28442, (int) seed));
            }
            if (seed >= 0L && mode == 0) {
                if (!set) {
                    throw new IllegalStateException(decodeString(-904120860 - -(char) -17829, -904120860 - -(char) -28605, (int) seed) + thresholdName + decodeString(-904120860 - -(char) -17856, -904120860 - -21099, (int) seed) + checkType.getCheckName() + decodeString(-904120860 - -(char) -17873, -904120860 - -(char) -27400, (int) seed));
                }
                set = config.isSet(decodeString(-904120860 - -(char) -17843, -904120860 - -(char) -15899, (int) seed));
            }
            if (mode == 0) {
                if (!set) {
                    throw new IllegalStateException(decodeString(-904120860 - -(char) -17857, -904120860 - -(char) -27659, (int) seed) + thresholdName + decodeString(-904120860 - -(char) -17856, -904120860 - -21099, (int) seed) + checkType.getCheckName() + decodeString(-904120860 - -(char) -17873, -904120860 - -(char) -27400, (int) seed));
                }
                set = config.isSet(decodeString(-904120860 - -(char) -17833, 904120860 - 28269, (int) seed));
            }
            if (!set) {
                throw new IllegalStateException(decodeString(-904120860 - -(char) -17835, 904120860 - (char) -23571, (int) seed) + thresholdName + decodeString(-904120860 - -(char) -17856, -904120860 - -21099, (int) seed) + checkType.getCheckName() + decodeString(-904120860 - -(char) -17873, -904120860 - -(char) -27400, (int) seed));
            }
            // Three numbers and a string list are read with Bukkit's getters. These return 0.0 for
            // a value that is not a number and an empty list when no list is stored there.
            thresholdMap.put(thresholdName, new CheckThreshold(thresholdName, config.getDouble(decodeString(-904120860 - -(char) -17848, 904120860 - (char) -30568, (int) seed)), config.getDouble(decodeString(-904120860 - -(char) -17854, -904120860 - -19588, (int) seed)), config.getDouble(decodeString(-904120860 - -(char) -17876, -904120860 - -21302, (int) seed)), config.getStringList(decodeString(-904120860 - -(char) -17831, 904120860 - (char) -23901, (int) seed))));
            // With version zero the loop runs through every key; with any other value it stops
            // after the first threshold is stored.
            finished = mode != 0;
        }
    }

    /**
     * Reads one boolean setting for a check. Expects paramArray as {String key, CheckType, Long,
     * Boolean default}. With version zero it first tries the check name, a dot and the key, so a
     * check named N with key K is looked up at N.K. Next it tries a shared prefix followed by the
     * key. Only when both are unset does it log a warning and return the default.
     */
    private static final boolean readBoolean(Object[] paramArray) {
        String name = (String) paramArray[0];
        CheckType checkType = (CheckType) paramArray[1];
        long seed = (Long) paramArray[2];
        boolean defaultValue = (Boolean) paramArray[3];
        long key = seed ^ 0x26079FC611BAL;
        int mode = version;
        FileConfiguration cfg = Themis.instance.getPlugin(new Object[]{key}).getConfig();
        boolean found = cfg.isSet(checkType.getCheckName() + '.' + name);
        // With version nonzero the result is whether the per-check path is set, not the value
        // stored there.
        if (mode != 0) {
            return found;
        }
        if (found) {
            return cfg.getBoolean(checkType.getCheckName() + '.' + name);
        }
        // Shared fallback: the same key under a common prefix, so one entry can serve every check
        // that lacks its own.
        found = cfg.isSet(decodeString(-1053278520 + -(char) -8164, 1053409590 - (char) -12924, (int) seed) + name);
        if (found) {
            return cfg.getBoolean(decodeString(-1053278520 + -(char) -8164, 1053409590 - (char) -12924, (int) seed) + name);
        }
        // Logged on each miss, naming both the key and the check; loadSettings reads each key once
        // per type, so a missing key warns once per type per load.
        Themis.instance.getPlugin(new Object[]{key}).getLogger().warning(decodeString(-1053278520 + -(char) -8131, 1053278520 + (char) -16099, (int) seed) + name + decodeString(-1053278520 + -(char) -8133, -1053409590 - -(char) -2251, (int) seed) + checkType.getCheckName() + decodeString(-1053278520 + -(char) -8132, 1053278520 + (char) -12564, (int) seed));
        return defaultValue;
    }

    /**
     * Reads one double setting for a check, in the same lookup order as readBoolean: the per-check
     * path, then the shared prefix plus key, then a logged warning and the default. Expects
     * paramArray as {Long, String key, CheckType, Double default}, an order that differs from
     * readBoolean's.
     */
    private static final double readDouble(Object[] paramArray) {
        long seed = (Long) paramArray[0];
        String name = (String) paramArray[1];
        CheckType checkType = (CheckType) paramArray[2];
        double defaultValue = (Double) paramArray[3];
        long key = seed ^ 0x6B2FD0753997L;
        int mode = version;
        FileConfiguration cfg = Themis.instance.getPlugin(new Object[]{key}).getConfig();
        boolean found = cfg.isSet(checkType.getCheckName() + '.' + name);
        // The per-check value is returned, and the shared path tested, only with version zero;
        // otherwise found still holds the per-check test.
        if (mode == 0) {
            if (found) {
                return cfg.getDouble(checkType.getCheckName() + '.' + name);
            }
            found = cfg.isSet(decodeString(-1903922820 - -1344, 1903922820 - 1046, (int) seed) + name);
        }
        if (found) {
            return cfg.getDouble(decodeString(-1903922820 - -1285, 1903922820 + 19739, (int) seed) + name);
        }
        // Reached when no path is set. The warning names the key and the check, and the default
        // passed by loadSettings is returned, for example 10.0 for the first number.
        Themis.instance.getPlugin(new Object[]{key}).getLogger().warning(decodeString(-1903922820 - -1342, -1903922820 - 26372, (int) seed) + name + decodeString(-1903922820 - -1336, -1903922820 - 8599, (int) seed) + checkType.getCheckName() + decodeString(-1903922820 - -1298, 1903922820 + 11549, (int) seed));
        return defaultValue;
    }

    /**
     * Decides whether a check should act on a player. Expects paramArray as {CheckType, Long,
     * Player}. With version zero and a positive long, it returns true only when three things hold.
     * The check must be enabled, the player's level from ViolationTracker must be at least the
     * check's minimum violations, and the player must lack the permission built from a prefix and
     * the check name.
     */
    public static final boolean isCheckEnabled(Object[] paramArray) {
        CheckType checkType = (CheckType) paramArray[0];
        long seed = (Long) paramArray[1];
        Player player = (Player) paramArray[2];
        long trackingKey = seed ^ 0x66E0530CD367L;
        long settingsKey = seed ^ 0x72552EAAFF64L;
        long vlKey = seed ^ 0x678080555EDDL;
        int mode = version;
        // Violation data is fetched before the enabled test, so this lookup runs even when the
        // check turns out to be disabled.
        ViolationData data = ViolationTracker.getData(new Object[]{player, checkType, trackingKey});
        CheckParameters params = CheckSettings.getSettings(new Object[]{checkType, settingsKey});
        boolean enabled = params.isEnabled(new Object[0]);
        if (mode != 0) {
            return enabled;
        }
        if (!enabled) {
            return false;
        }
        double level = data.getLevel(new Object[]{vlKey});
        double limit = params.getMinimumViolations(new Object[0]);
        // Three-way compare: 1 above, 0 equal, -1 below; a NaN level matches neither test and
        // counts as below. Trace: level 4.0 with minimum 5.0 gives -1 and returns false; level 5.0
        // gives 0 and goes on to the permission test.
        int comparison = level > limit ? 1 : level == limit ? 0 : -1;
        // With a non-positive long, only a level exactly equal to the minimum counts.
        if (seed <= 0L) {
            return comparison == 0;
        }
        if (comparison < 0) {
            return false;
        }
        // players holding the bypass permission are not flagged
        return !player.hasPermission(decodeString(-294121080 - -(char) -21711, 294121080 - (char) -29391, (int) seed) + checkType.getCheckName());
    }

    /**
     * Returns the string in one table slot, decoding it on first use and serving the cached copy
     * afterwards. The slot depends on id and seed; the decoding keys depend on salt, seed and the
     * first stored char of the entry.
     */
    private static String decodeString(int id, int salt, int seed) {
        // The slot is id XORed with the seed and a fixed constant, kept to 16 bits. It must land
        // in 0..40 to fit the 41-entry arrays, or the array access throws
        // ArrayIndexOutOfBoundsException.
        int index = (id ^ seed ^ 0x3C79) & 0xFFFF;
        if (decodedCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            // The low byte of the first stored char selects an offset from the switch below. Cases
            // cover 0 through 254, so only 255 keeps the initial 226.
            int first = chars[0] & 0xFF;
            int offset = 226;
            // Changing any entry here changes the output for every slot whose first char selects
            // that case.
            switch (first) {
                case 0: {
                    offset = 20;
                    break;
                }
                case 1: {
                    offset = 116;
                    break;
                }
                case 2: {
                    offset = 253;
                    break;
                }
                case 3: {
                    offset = 135;
                    break;
                }
                case 4: {
                    offset = 156;
                    break;
                }
                case 5: {
                    offset = 191;
                    break;
                }
                case 6: {
                    offset = 180;
                    break;
                }
                case 7: {
                    offset = 72;
                    break;
                }
                case 8: {
                    offset = 110;
                    break;
                }
                case 9: {
                    offset = 33;
                    break;
                }
                case 10: {
                    offset = 200;
                    break;
                }
                case 11: {
                    offset = 160;
                    break;
                }
                case 12: {
                    offset = 127;
                    break;
                }
                case 13: {
                    offset = 95;
                    break;
                }
                case 14: {
                    offset = 43;
                    break;
                }
                case 15: {
                    offset = 249;
                    break;
                }
                case 16: {
                    offset = 114;
                    break;
                }
                case 17: {
                    offset = 96;
                    break;
                }
                case 18: {
                    offset = 196;
                    break;
                }
                case 19: {
                    offset = 80;
                    break;
                }
                case 20: {
                    offset = 40;
                    break;
                }
                case 21: {
                    offset = 155;
                    break;
                }
                case 22: {
                    offset = 122;
                    break;
                }
                case 23: {
                    offset = 17;
                    break;
                }
                case 24: {
                    offset = 14;
                    break;
                }
                case 25: {
                    offset = 79;
                    break;
                }
                case 26: {
                    offset = 144;
                    break;
                }
                case 27: {
                    offset = 41;
                    break;
                }
                case 28: {
                    offset = 16;
                    break;
                }
                case 29: {
                    offset = 149;
                    break;
                }
                case 30: {
                    offset = 216;
                    break;
                }
                case 31: {
                    offset = 242;
                    break;
                }
                case 32: {
                    offset = 158;
                    break;
                }
                case 33: {
                    offset = 52;
                    break;
                }
                case 34: {
                    offset = 212;
                    break;
                }
                case 35: {
                    offset = 85;
                    break;
                }
                case 36: {
                    offset = 2;
                    break;
                }
                case 37: {
                    offset = 4;
                    break;
                }
                case 38: {
                    offset = 199;
                    break;
                }
                case 39: {
                    offset = 69;
                    break;
                }
                case 40: {
                    offset = 104;
                    break;
                }
                case 41: {
                    offset = 22;
                    break;
                }
                case 42: {
                    offset = 51;
                    break;
                }
                case 43: {
                    offset = 201;
                    break;
                }
                case 44: {
                    offset = 192;
                    break;
                }
                case 45: {
                    offset = 152;
                    break;
                }
                case 46: {
                    offset = 134;
                    break;
                }
                case 47: {
                    offset = 205;
                    break;
                }
                case 48: {
                    offset = 168;
                    break;
                }
                case 49: {
                    offset = 38;
                    break;
                }
                case 50: {
                    offset = 13;
                    break;
                }
                case 51: {
                    offset = 102;
                    break;
                }
                case 52: {
                    offset = 202;
                    break;
                }
                case 53: {
                    offset = 154;
                    break;
                }
                case 54: {
                    offset = 106;
                    break;
                }
                case 55: {
                    offset = 60;
                    break;
                }
                case 56: {
                    offset = 181;
                    break;
                }
                case 57: {
                    offset = 58;
                    break;
                }
                case 58: {
                    offset = 229;
                    break;
                }
                case 59: {
                    offset = 157;
                    break;
                }
                case 60: {
                    offset = 34;
                    break;
                }
                case 61: {
                    offset = 243;
                    break;
                }
                case 62: {
                    offset = 162;
                    break;
                }
                case 63: {
                    offset = 238;
                    break;
                }
                case 64: {
                    offset = 19;
                    break;
                }
                case 65: {
                    offset = 252;
                    break;
                }
                case 66: {
                    offset = 218;
                    break;
                }
                case 67: {
                    offset = 112;
                    break;
                }
                case 68: {
                    offset = 3;
                    break;
                }
                case 69: {
                    offset = 210;
                    break;
                }
                case 70: {
                    offset = 57;
                    break;
                }
                case 71: {
                    offset = 31;
                    break;
                }
                case 72: {
                    offset = 235;
                    break;
                }
                case 73: {
                    offset = 11;
                    break;
                }
                case 74: {
                    offset = 228;
                    break;
                }
                case 75: {
                    offset = 100;
                    break;
                }
                case 76: {
                    offset = 90;
                    break;
                }
                case 77: {
                    offset = 15;
                    break;
                }
                case 78: {
                    offset = 244;
                    break;
                }
                case 79: {
                    offset = 153;
                    break;
                }
                case 80: {
                    offset = 10;
                    break;
                }
                case 81: {
                    offset = 37;
                    break;
                }
                case 82: {
                    offset = 55;
                    break;
                }
                case 83: {
                    offset = 179;
                    break;
                }
                case 84: {
                    offset = 64;
                    break;
                }
                case 85: {
                    offset = 93;
                    break;
                }
                case 86: {
                    offset = 46;
                    break;
                }
                case 87: {
                    offset = 214;
                    break;
                }
                case 88: {
                    offset = 101;
                    break;
                }
                case 89: {
                    offset = 21;
                    break;
                }
                case 90: {
                    offset = 240;
                    break;
                }
                case 91: {
                    offset = 143;
                    break;
                }
                case 92: {
                    offset = 105;
                    break;
                }
                case 93: {
                    offset = 24;
                    break;
                }
                case 94: {
                    offset = 29;
                    break;
                }
                case 95: {
                    offset = 255;
                    break;
                }
                case 96: {
                    offset = 28;
                    break;
                }
                case 97: {
                    offset = 209;
                    break;
                }
                case 98: {
                    offset = 83;
                    break;
                }
                case 99: {
                    offset = 30;
                    break;
                }
                case 100: {
                    offset = 224;
                    break;
                }
                case 101: {
                    offset = 61;
                    break;
                }
                case 102: {
                    offset = 190;
                    break;
                }
                case 103: {
                    offset = 241;
                    break;
                }
                case 104: {
                    offset = 54;
                    break;
                }
                case 105: {
                    offset = 146;
                    break;
                }
                case 106: {
                    offset = 254;
                    break;
                }
                case 107: {
                    offset = 113;
                    break;
                }
                case 108: {
                    offset = 197;
                    break;
                }
                case 109: {
                    offset = 183;
                    break;
                }
                case 110: {
                    offset = 189;
                    break;
                }
                case 111: {
                    offset = 182;
                    break;
                }
                case 112: {
                    offset = 193;
                    break;
                }
                case 113: {
                    offset = 121;
                    break;
                }
                case 114: {
                    offset = 165;
                    break;
                }
                case 115: {
                    offset = 247;
                    break;
                }
                case 116: {
                    offset = 225;
                    break;
                }
                case 117: {
                    offset = 170;
                    break;
                }
                case 118: {
                    offset = 145;
                    break;
                }
                case 119: {
                    offset = 188;
                    break;
                }
                case 120: {
                    offset = 76;
                    break;
                }
                case 121: {
                    offset = 109;
                    break;
                }
                case 122: {
                    offset = 67;
                    break;
                }
                case 123: {
                    offset = 12;
                    break;
                }
                case 124: {
                    offset = 97;
                    break;
                }
                case 125: {
                    offset = 53;
                    break;
                }
                case 126: {
                    offset = 245;
                    break;
                }
                case 127: {
                    offset = 174;
                    break;
                }
                case 128: {
                    offset = 250;
                    break;
                }
                case 129: {
                    offset = 78;
                    break;
                }
                case 130: {
                    offset = 159;
                    break;
                }
                case 131: {
                    offset = 184;
                    break;
                }
                case 132: {
                    offset = 120;
                    break;
                }
                case 133: {
                    offset = 26;
                    break;
                }
                case 134: {
                    offset = 77;
                    break;
                }
                case 135: {
                    offset = 39;
                    break;
                }
                case 136: {
                    offset = 56;
                    break;
                }
                case 137: {
                    offset = 7;
                    break;
                }
                case 138: {
                    offset = 59;
                    break;
                }
                case 139: {
                    offset = 178;
                    break;
                }
                case 140: {
                    offset = 73;
                    break;
                }
                case 141: {
                    offset = 108;
                    break;
                }
                case 142: {
                    offset = 115;
                    break;
                }
                case 143: {
                    offset = 220;
                    break;
                }
                case 144: {
                    offset = 5;
                    break;
                }
                case 145: {
                    offset = 99;
                    break;
                }
                case 146: {
                    offset = 239;
                    break;
                }
                case 147: {
                    offset = 131;
                    break;
                }
                case 148: {
                    offset = 186;
                    break;
                }
                case 149: {
                    offset = 98;
                    break;
                }
                case 150: {
                    offset = 169;
                    break;
                }
                case 151: {
                    offset = 211;
                    break;
                }
                case 152: {
                    offset = 92;
                    break;
                }
                case 153: {
                    offset = 141;
                    break;
                }
                case 154: {
                    offset = 175;
                    break;
                }
                case 155: {
                    offset = 117;
                    break;
                }
                case 156: {
                    offset = 167;
                    break;
                }
                case 157: {
                    offset = 185;
                    break;
                }
                case 158: {
                    offset = 142;
                    break;
                }
                case 159: {
                    offset = 151;
                    break;
                }
                case 160: {
                    offset = 195;
                    break;
                }
                case 161: {
                    offset = 133;
                    break;
                }
                case 162: {
                    offset = 71;
                    break;
                }
                case 163: {
                    offset = 198;
                    break;
                }
                case 164: {
                    offset = 103;
                    break;
                }
                case 165: {
                    offset = 223;
                    break;
                }
                case 166: {
                    offset = 126;
                    break;
                }
                case 167: {
                    offset = 25;
                    break;
                }
                case 168: {
                    offset = 48;
                    break;
                }
                case 169: {
                    offset = 42;
                    break;
                }
                case 170: {
                    offset = 173;
                    break;
                }
                case 171: {
                    offset = 237;
                    break;
                }
                case 172: {
                    offset = 1;
                    break;
                }
                case 173: {
                    offset = 230;
                    break;
                }
                case 174: {
                    offset = 177;
                    break;
                }
                case 175: {
                    offset = 84;
                    break;
                }
                case 176: {
                    offset = 44;
                    break;
                }
                case 177: {
                    offset = 140;
                    break;
                }
                case 178: {
                    offset = 124;
                    break;
                }
                case 179: {
                    offset = 148;
                    break;
                }
                case 180: {
                    offset = 219;
                    break;
                }
                case 181: {
                    offset = 147;
                    break;
                }
                case 182: {
                    offset = 204;
                    break;
                }
                case 183: {
                    offset = 63;
                    break;
                }
                case 184: {
                    offset = 66;
                    break;
                }
                case 185: {
                    offset = 32;
                    break;
                }
                case 186: {
                    offset = 45;
                    break;
                }
                case 187: {
                    offset = 166;
                    break;
                }
                case 188: {
                    offset = 125;
                    break;
                }
                case 189: {
                    offset = 47;
                    break;
                }
                case 190: {
                    offset = 208;
                    break;
                }
                case 191: {
                    offset = 234;
                    break;
                }
                case 192: {
                    offset = 70;
                    break;
                }
                case 193: {
                    offset = 246;
                    break;
                }
                case 194: {
                    offset = 89;
                    break;
                }
                case 195: {
                    offset = 137;
                    break;
                }
                case 196: {
                    offset = 206;
                    break;
                }
                case 197: {
                    offset = 49;
                    break;
                }
                case 198: {
                    offset = 87;
                    break;
                }
                case 199: {
                    offset = 111;
                    break;
                }
                case 200: {
                    offset = 82;
                    break;
                }
                case 201: {
                    offset = 107;
                    break;
                }
                case 202: {
                    offset = 176;
                    break;
                }
                case 203: {
                    offset = 213;
                    break;
                }
                case 204: {
                    offset = 23;
                    break;
                }
                case 205: {
                    offset = 129;
                    break;
                }
                case 206: {
                    offset = 0;
                    break;
                }
                case 207: {
                    offset = 171;
                    break;
                }
                case 208: {
                    offset = 130;
                    break;
                }
                case 209: {
                    offset = 6;
                    break;
                }
                case 210: {
                    offset = 251;
                    break;
                }
                case 211: {
                    offset = 138;
                    break;
                }
                case 212: {
                    offset = 194;
                    break;
                }
                case 213: {
                    offset = 74;
                    break;
                }
                case 214: {
                    offset = 27;
                    break;
                }
                case 215: {
                    offset = 62;
                    break;
                }
                case 216: {
                    offset = 161;
                    break;
                }
                case 217: {
                    offset = 50;
                    break;
                }
                case 218: {
                    offset = 8;
                    break;
                }
                case 219: {
                    offset = 232;
                    break;
                }
                case 220: {
                    offset = 207;
                    break;
                }
                case 221: {
                    offset = 9;
                    break;
                }
                case 222: {
                    offset = 128;
                    break;
                }
                case 223: {
                    offset = 36;
                    break;
                }
                case 224: {
                    offset = 86;
                    break;
                }
                case 225: {
                    offset = 136;
                    break;
                }
                case 226: {
                    offset = 18;
                    break;
                }
                case 227: {
                    offset = 68;
                    break;
                }
                case 228: {
                    offset = 221;
                    break;
                }
                case 229: {
                    offset = 203;
                    break;
                }
                case 230: {
                    offset = 222;
                    break;
                }
                case 231: {
                    offset = 81;
                    break;
                }
                case 232: {
                    offset = 163;
                    break;
                }
                case 233: {
                    offset = 118;
                    break;
                }
                case 234: {
                    offset = 236;
                    break;
                }
                case 235: {
                    offset = 139;
                    break;
                }
                case 236: {
                    offset = 187;
                    break;
                }
                case 237: {
                    offset = 88;
                    break;
                }
                case 238: {
                    offset = 233;
                    break;
                }
                case 239: {
                    offset = 217;
                    break;
                }
                case 240: {
                    offset = 172;
                    break;
                }
                case 241: {
                    offset = 150;
                    break;
                }
                case 242: {
                    offset = 75;
                    break;
                }
                case 243: {
                    offset = 94;
                    break;
                }
                case 244: {
                    offset = 231;
                    break;
                }
                case 245: {
                    offset = 91;
                    break;
                }
                case 246: {
                    offset = 123;
                    break;
                }
                case 247: {
                    offset = 248;
                    break;
                }
                case 248: {
                    offset = 164;
                    break;
                }
                case 249: {
                    offset = 65;
                    break;
                }
                case 250: {
                    offset = 215;
                    break;
                }
                case 251: {
                    offset = 119;
                    break;
                }
                case 252: {
                    offset = 35;
                    break;
                }
                case 253: {
                    offset = 227;
                    break;
                }
                case 254: {
                    offset = 132;
                }
            }
            // Two starting keys come from the low byte and the second byte of salt XOR seed, each
            // reduced by the offset and wrapped into 0..255. Trace: a low byte of 10 with offset
            // 20 gives -10, which wraps to 246.
            int mixed = salt ^ seed;
            int evenKey = (mixed & 0xFF) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xFFFF) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys. After each char is XORed, its key is
            // rotated right by 3 bits within a byte and XORed with the low byte of the newly
            // decoded char. Every output char therefore depends on all earlier chars of the same
            // parity. Trace: key 1 rotates to 32 before that XOR.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            // Interned and stored, so later calls for this slot skip decoding and return the same
            // instance.
            decodedCache[index] = new String(chars).intern();
        }
        return decodedCache[index];
    }
}
