package com.gmail.olexorus.themis;

import java.util.List;

/** One named threshold of a check's settings. */
public record CheckThreshold(String name, double first, double second, double third, List<String> commands) {
}
