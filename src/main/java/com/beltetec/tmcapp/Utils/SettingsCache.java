/*
 * Declares a class with no fields, methods or explicit constructors.
 */
package com.beltetec.tmcapp.Utils;

public class SettingsCache {
}
