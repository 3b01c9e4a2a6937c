package com.elnolin.mobile.print;

public final class R {
	    public static final class string {
	        public static final int mobile_name = 0x7f050017;
	    }
}
