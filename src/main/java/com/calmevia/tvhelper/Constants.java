/*
 * Declares an empty final class with no fields or methods.
 */
package com.calmevia.tvhelper;

public final class Constants {
}
