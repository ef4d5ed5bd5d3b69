package com.telvorix.educationinformation.component.functionboard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field to be found by id by InjectHelper; onClick names a method of the target,
 * taking the clicked View, to be called on a click.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int id();

    String onClick() default "";
}
