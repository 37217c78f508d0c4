/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.iflytek.ui.viewentity.adapter;

class PlaceholderStub {
}
