package com.iflytek.utility;

/**
 * Declares no members and carries no state.
 */
class EmptyMarker {
}
