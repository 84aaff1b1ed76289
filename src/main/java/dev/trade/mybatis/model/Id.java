/*
 * Field marker kept at runtime so reflection can read it; each model here tags its sysId with
 * vtype "auto".
 */
package dev.trade.mybatis.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Id {
	String vtype() default "";
}
