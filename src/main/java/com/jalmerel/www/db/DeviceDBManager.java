/*
 * Declares an empty class with no fields or methods.
 */
package com.jalmerel.www.db;

public class DeviceDBManager {
}
