package com.gmail.olexorus.themis;

/** A player's violation level on one check. */
public final class ViolationData {

    private double level;

    public double getLevel(Object[] args) {
        return level;
    }

    double raise(double amount) {
        return level += amount;
    }
}
