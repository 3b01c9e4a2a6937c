package com.elnolin.embed.service;

/**
 * Mobilecore module, 字符串资源定义
 *
 */
public final class R {

    public static final class string {
        public static final int mobilecore_encode_wrong = 2131034144;
        public static final int mobilecore_getpinyin_wrong = 2131034152;
        public static final int mobilecore_printwrong = 2131034151;
        public static final int mobilecore_custom_takeout = 2131034139;
        public static final int mobilecore_reweicard = 2131034137;
        public static final int mobilecore_taobao = 2131034136;
        public static final int mobilecore_waiter = 2131034138;
        public static final int mobilecore_datewrong = 2131034140;
        public static final int mobilecore_parsedate_wrong = 2131034141;
        public static final int mobilecore_intputdate_wrong = 2131034142;
        public static final int mobilecore_processdata_wrong = 2131034143;
        public static final int mobilecore_readinput_wrong = 2131034147;
        public static final int mobilecore_wrong_arithmetic = 2131034146;
        public static final int mobilecore_haveno_md5 = 2131034145;
        public static final int mobilecore_network_wrong = 2131034148;
        public static final int mobilecore_server_down = 2131034149;
        public static final int mobilecore_notsupport_encodeing = 2131034150;
    }
}
