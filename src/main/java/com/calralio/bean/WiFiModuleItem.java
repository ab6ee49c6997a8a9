/*
 * Declares an empty bean type with no fields or behaviour of its own.
 */
package com.calralio.bean;

public class WiFiModuleItem {
}
