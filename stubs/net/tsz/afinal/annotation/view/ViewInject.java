/*
 * Stand-in for afinal's annotation.view.ViewInject (stubs/): marks a field that FinalActivity
 * fills with the view of the given id.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/**
	 * afinal's ViewInject also names click and item handler methods; this stub has only id.
	 */
	int id();
}
