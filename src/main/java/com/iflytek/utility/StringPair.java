/*
 * Mutable holder for two public strings, with no behavior.
 */
package com.iflytek.utility;

public class StringPair {
    public String first;
    public String second;
}
