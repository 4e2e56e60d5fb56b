// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol.events;

public enum ListenerPriority { MONITOR }
