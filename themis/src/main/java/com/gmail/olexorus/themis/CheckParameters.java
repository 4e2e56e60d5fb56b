package com.gmail.olexorus.themis;

import java.util.Map;

/** The settings of one check, as the loaders read them. */
public record CheckParameters(boolean enabled, boolean alerts, double minimumViolations, Map<String, CheckThreshold> thresholds,
        boolean verbose, double lowerBound, double upperBound, double decay) {

    public boolean isEnabled(Object[] args) {
        return enabled;
    }

    public double getMinimumViolations(Object[] args) {
        return minimumViolations;
    }
}
