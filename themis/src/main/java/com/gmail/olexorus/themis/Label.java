/*
 * Runtime-retained annotation holding a required string value, allowed on methods, types,
 * parameters and other annotation types.
 */
package com.gmail.olexorus.themis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
public @interface Label {
    String value();
}
