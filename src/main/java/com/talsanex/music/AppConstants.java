/*
 * Final class with no members, so it holds nothing and cannot be subclassed.
 */
package com.talsanex.music;

public final class AppConstants {
}
