/*
 * Lists the four check types, each with a display name in the form the tests search alert lines
 * for.
 */
package com.gmail.olexorus.themis.api;

public enum CheckType {
    HORIZONTAL_MOVEMENT("HorizontalMovement"),
    VERTICAL_MOVEMENT("VerticalMovement"),
    BOAT_MOVEMENT("BoatMovement"),
    ELYTRA_FLIGHT("ElytraFlight");

    private final String checkName;

    CheckType(String checkName) {
        this.checkName = checkName;
    }

    public String getCheckName() {
        return checkName;
    }
}
