// Stand-in for xUtils' @OnClick: ViewUtils.inject makes clicks on the views with these ids call
// the method, with the clicked view as argument.
package com.zt906.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
