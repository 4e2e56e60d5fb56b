/*
 * Splits a trailing k, m or b, in either case, off the text as a multiplier of a thousand, a
 * million or a billion, without checking that the rest is numeric. parse must run before number(),
 * which is null until then.
 */
package com.gmail.olexorus.themis;

// Splits a number such as "1.5k" into its numeric text and its suffix multiplier.
public final class ParsedNumber {
    private final String input;
    private String number;
    private double multiplier = 1.0;

    public ParsedNumber(String number, boolean isInteger) {
        this.input = number;
    }

    public ParsedNumber parse() {
        String text = this.input.trim();
        // An empty or all-space input gives the suffix ' ', so the factor stays 1 and number is
        // ""; " 2M " becomes "2" with 1e6.
        char suffix = text.isEmpty() ? ' ' : Character.toLowerCase(text.charAt(text.length() - 1));
        double factor = suffix == 'k' ? 1e3 : suffix == 'm' ? 1e6 : suffix == 'b' ? 1e9 : 1.0;
        if (factor != 1.0) {
            text = text.substring(0, text.length() - 1);
        }
        this.number = text;
        this.multiplier = factor;
        return this;
    }

    public String number() {
        return this.number;
    }

    public double multiplier() {
        return this.multiplier;
    }
}
