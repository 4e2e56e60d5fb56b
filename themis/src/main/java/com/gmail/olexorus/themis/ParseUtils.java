/*
 * Static helpers for lenient number parsing, joining, literal replacement, text normalization,
 * enum lookup and rethrowing exceptions. The parse*Or methods turn null or unparsable input into a
 * caller-chosen default, and the *OrNull variants pass null as that default. findEnum compares the
 * query and each constant name after both go through normalizeText. parseNumber and
 * parseBigDecimal both rely on ParsedNumber to split text into a numeric string and a multiplier.
 */
package com.gmail.olexorus.themis;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public final class ParseUtils {
    public static final Random random = new Random();

    public static Double parseDoubleOrNull(String input) {
        return parseDoubleOr(input, null);
    }

    /**
     * Double.parseDouble accepts surrounding whitespace but Integer.parseInt in parseIntOr does
     * not, so " 5" parses here but yields the default there.
     */
    public static Double parseDoubleOr(String input, Double defaultValue) {
        if (input == null) {
            return defaultValue;
        } else {
            try {
                return Double.parseDouble(input);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public static Float parseFloatOrNull(String input) {
        return parseFloatOr(input, null);
    }

    public static Float parseFloatOr(String input, Float defaultValue) {
        if (input == null) {
            return defaultValue;
        } else {
            try {
                return Float.parseFloat(input);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public static Integer parseIntOrNull(String input) {
        return parseIntOr(input, null);
    }

    public static Integer parseIntOr(String input, Integer defaultValue) {
        if (input == null) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(input);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public static Object firstNonNull(Object first, Object defaultValue) {
        return first != null ? first : defaultValue;
    }

    public static String joinWithSpace(Collection coll) {
        return StringUtils.join(coll, " ");
    }

    public static String joinWith(Collection coll, String separator) {
        return StringUtils.join(coll, separator);
    }

    public static String joinArray(String[] arr) {
        return joinRange(arr, 0, ' ');
    }

    /**
     * Joins from beginPos through the end of the array; a beginPos equal to the length gives an
     * empty string.
     */
    public static String joinRange(String[] varargs, int beginPos, char separator) {
        return StringUtils.join(varargs, separator, beginPos, varargs.length);
    }

    /**
     * Locale.ENGLISH keeps lower-casing independent of the default locale; after that every match
     * of Patterns.stripPattern is removed. Null passes through as null.
     */
    public static String normalizeText(String valueString) {
        if (valueString == null) {
            return null;
        } else {
            valueString = valueString.toLowerCase(Locale.ENGLISH);
            valueString = Patterns.stripPattern.matcher(valueString).replaceAll("");
            return valueString;
        }
    }

    public static String replacePattern(String subject, Pattern replace, String replacement) {
        // quoteReplacement makes $ and backslash in the replacement literal instead of group
        // references.
        return replace.matcher(subject).replaceAll(Matcher.quoteReplacement(replacement));
    }

    public static String replaceLiteral(String subject, String replace, String replacement) {
        // Pattern.quote makes replace match as plain text, so characters such as . or * are not
        // regex syntax.
        return replacePattern(subject, Patterns.compile(Pattern.quote(replace)), replacement);
    }

    /**
     * Pairs apply left to right, each on the previous result, so {"a","b","b","c"} turns "a" into
     * "b" and then "c". A null replacement deletes its target, and an empty or odd-length array is
     * rejected.
     */
    public static String replaceAllPairs(String subject, String[] replacements) {
        if (replacements.length < 2 || replacements.length % 2 != 0) {
            throw new IllegalArgumentException("Invalid Replacements");
        } else {
            for(int i = 0; i < replacements.length; i += 2) {
                String replace = replacements[i];
                String replacement = replacements[i + 1];
                if (replacement == null) {
                    replacement = "";
                }

                subject = replaceLiteral(subject, replace, replacement);
            }

            return subject;
        }
    }

    public static String trimTrailing(String subject) {
        int endIndex;
        // Scans back while characters are whitespace. For "ab  " endIndex stops at 1 and "ab" is
        // returned; an all-whitespace string ends at -1, giving "".
        for(endIndex = subject.length() - 1; endIndex >= 0 && Character.isWhitespace(subject.charAt(endIndex)); --endIndex) {
        }

        return subject.substring(0, endIndex + 1);
    }

    public static List enumNames(Enum[] values) {
        return Stream.of(values).map(Enum::name).collect(Collectors.toList());
    }

    public static List enumNamesOf(Class clazz) {
        return enumNames((Enum[])clazz.getEnumConstants());
    }

    /**
     * Returns the first constant in declaration order whose normalized name equals the normalized
     * query, or null if none matches or the query is null.
     */
    public static Enum findEnum(Class clazz, String desiredString) {
        if (desiredString == null) {
            return null;
        } else {
            desiredString = normalizeText(desiredString);
            for (Enum constant : (Enum[])clazz.getEnumConstants()) {
                if (desiredString.equals(normalizeText(constant.name()))) {
                    return constant;
                }
            }

            return null;
        }
    }

    public static boolean isTruthy(String text) {
        // Matching is exact and case-sensitive, so "Yes" returns false; a null text throws
        // NullPointerException from the string switch.
        switch (text) {
            case "t":
            case "true":
            case "on":
            case "y":
            case "yes":
            case "1":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a Long in base 16 or base 2 when one of the two patterns matches, reading the text
     * after its first two characters. Otherwise it returns a Double equal to the numeric part
     * times the multiplier.
     */
    public static Number parseNumber(String number, boolean isInteger) {
        if (Patterns.compile("").matcher(number).matches()) {
            return Long.parseLong(number.substring(2), 16);
        } else if (Patterns.compile("").matcher(number).matches()) {
            return Long.parseLong(number.substring(2), 2);
        } else {
            ParsedNumber parsing = (new ParsedNumber(number, isInteger)).parse();
            String numberStr = parsing.number();
            double multiplier = parsing.multiplier();
            return Double.parseDouble(numberStr) * multiplier;
        }
    }

    public static BigDecimal parseBigDecimal(String number, boolean isInteger) {
        ParsedNumber parsing = (new ParsedNumber(number, isInteger)).parse();
        String numberStr = parsing.number();
        double multiplier = parsing.multiplier();
        BigDecimal num = new BigDecimal(numberStr);
        // Skips multiplying when the multiplier is exactly 1.0; otherwise new BigDecimal(double)
        // carries the double's exact binary value into the product.
        return multiplier == 1.0 ? num : num.multiply(new BigDecimal(multiplier));
    }

    public static boolean isNumeric(String key) {
        return Patterns.numberPattern.matcher(key).matches();
    }

    public static void sneakyThrow(Throwable e) {
        // throwUnchecked always throws, so the cast is never reached and the original throwable,
        // checked or not, propagates unchanged.
        throw (RuntimeException)throwUnchecked(e);
    }

    // Rethrows the given throwable unchanged without declaring it; never returns
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> Throwable throwUnchecked(Throwable wrapped) throws T {
        throw (T) wrapped;
    }

    public static Object firstOrNull(Iterable iterable) {
        // Returns null for a null or empty iterable and also when the first element is null, so
        // callers cannot tell these cases apart.
        if (iterable == null) {
            return null;
        } else {
            Iterator iterator = iterable.iterator();
            if (iterator.hasNext()) {
                return iterator.next();
            }

            return null;
        }
    }
}
