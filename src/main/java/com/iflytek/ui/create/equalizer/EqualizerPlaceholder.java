/*
 * Declares an empty package-private class with no members.
 */
package com.iflytek.ui.create.equalizer;

class EqualizerPlaceholder
{
}
