/*
 * Covers the parsing and string helpers: number suffixes, fallbacks on bad input, loose enum
 * lookup, truthy words, pair replacement, trailing trim, numeric checks and joining.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class ParseUtilsTest {
    @Test
    void parsesNumbersWithAndWithoutSuffix() {
        assertEquals(12.0, ParseUtils.parseNumber("12", false));
        // A k suffix multiplies by a thousand, so 1.5k reads as 1500.
        assertEquals(1500.0, ParseUtils.parseNumber("1.5k", false));
        // An M suffix multiplies by a million.
        assertEquals(2000000.0, ParseUtils.parseNumber("2M", true));
        // compareTo is used so that a difference in scale between the two BigDecimal values cannot
        // fail the check, as equals would.
        assertEquals(0, new BigDecimal("3000").compareTo(ParseUtils.parseBigDecimal("3k", true)));
        assertThrows(NumberFormatException.class, () -> ParseUtils.parseNumber("abc", false));
    }

    @Test
    void badInputFallsBackToDefault() {
        assertEquals(2.5, ParseUtils.parseDoubleOr("x1", 2.5));
        // An int parse rejects 1.5, so the default 7 comes back.
        assertEquals(7, ParseUtils.parseIntOr("1.5", 7));
        assertEquals(4, ParseUtils.parseIntOr("4", 7));
        assertNull(ParseUtils.parseDoubleOrNull(null));
    }

    @Test
    void findsEnumByLooseName() {
        // Dashes, spaces and letter case are ignored when matching the name.
        assertEquals(TimeUnit.MILLISECONDS, ParseUtils.findEnum(TimeUnit.class, "Milli-Seconds"));
        assertEquals(TimeUnit.MILLISECONDS, ParseUtils.findEnum(TimeUnit.class, "milli seconds"));
        assertNull(ParseUtils.findEnum(TimeUnit.class, "fortnights"));
    }

    @Test
    void readsTruthyWords() {
        assertTrue(ParseUtils.isTruthy("yes"));
        assertTrue(ParseUtils.isTruthy("1"));
        assertFalse(ParseUtils.isTruthy("no"));
    }

    @Test
    void editsStrings() {
        // Pairs are read as target then replacement; - becomes + while a and c drop out, turning
        // a-b-c into +b+.
        assertEquals("+b+", ParseUtils.replaceAllPairs("a-b-c", new String[]{"-", "+", "a", null, "c", ""}));
        // A pair array of odd length is rejected.
        assertThrows(IllegalArgumentException.class, () -> ParseUtils.replaceAllPairs("a", new String[]{"a"}));
        assertEquals(" ab", ParseUtils.trimTrailing(" ab \t "));
        assertEquals("", ParseUtils.trimTrailing("   "));
    }

    @Test
    void recognisesNumbers() {
        assertTrue(ParseUtils.isNumeric("12"));
        assertTrue(ParseUtils.isNumeric("-3.5"));
        // Suffixed numbers are not numeric here even though parseNumber accepts them.
        assertFalse(ParseUtils.isNumeric("1.5k"));
        assertFalse(ParseUtils.isNumeric("abc"));
    }

    @Test
    void joinsAndPicksElements() {
        String[] words = {"a", "b", "c"};
        // Joining starts at index 1 and uses the given separator.
        assertEquals("b,c", ParseUtils.joinRange(words, 1, ','));
        assertEquals("a b c", ParseUtils.joinArray(words));
        assertEquals("a-b", ParseUtils.joinWith(List.of("a", "b"), "-"));
        assertEquals("x", ParseUtils.firstOrNull(List.of("x", "y")));
        assertNull(ParseUtils.firstOrNull(List.of()));
        // firstOrNull accepts null as well as an empty list.
        assertNull(ParseUtils.firstOrNull(null));
    }
}
