/*
 * Empty package-private class declaring no fields, methods or constructors.
 */
package com.iflytek.ui.viewentity.adapter;

class PlaceholderF {
	
}
