/*
 * Empty base type for data models.
 */
package com.jalmerel.www.base;

public class BaseModel {
}
