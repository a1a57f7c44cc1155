package com.dalmeria.inevent.helper;

/**
 * What a presence (check-in) list refers to. The name is what Enrollment stores in its
 * presenceFor column.
 */
public enum PresenceFor {
    UNDEFINED,
    EVENT,
    LECTURE
}
