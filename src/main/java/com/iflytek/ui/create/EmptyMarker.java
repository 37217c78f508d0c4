/*
 * Declares an empty package-private class whose only member is a no-argument constructor.
 */
package com.iflytek.ui.create;

class EmptyMarker {
	EmptyMarker() {
	}
}
