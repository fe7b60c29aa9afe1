/*
 * An interface with no methods of its own, which nothing shown implements.
 */
package com.brinetec.android.plugin.keyboard;

public interface KeyboardCallback
{
}
