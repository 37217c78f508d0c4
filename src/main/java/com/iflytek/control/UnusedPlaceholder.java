/*
 * Declares another empty package-private class with no fields or methods.
 */
package com.iflytek.control;

class UnusedPlaceholder {
}
