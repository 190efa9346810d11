/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.db.annotation.Id), which can't be had here: marks a
 * model's id field. A plain annotation; nothing in the app reads it.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
