package com.assaabloy.mobilekeys.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks API that may change. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Experimental {
}
