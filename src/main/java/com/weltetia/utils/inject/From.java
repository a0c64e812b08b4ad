/*
 * Runtime-retained field annotation carrying one int value and a canBeNull flag that defaults to
 * false, so reflection can read both from a field.
 */
package com.weltetia.utils.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface From {
	
	int value();
	
	/**是否可以为Null*/
	boolean canBeNull() default false;
}
