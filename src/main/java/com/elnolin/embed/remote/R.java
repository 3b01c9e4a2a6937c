package com.elnolin.embed.remote;

public final class R {
    public static final class string {
        public static final int mobilecore_custom_takeout=0x7f05001b;
        public static final int mobilecore_datewrong=0x7f05001c;
        public static final int mobilecore_encode_wrong=0x7f050020;
        public static final int mobilecore_getpinyin_wrong=0x7f050028;
        public static final int mobilecore_haveno_md5=0x7f050021;
        public static final int mobilecore_intputdate_wrong=0x7f05001e;
        public static final int mobilecore_network_wrong=0x7f050024;
        public static final int mobilecore_notsupport_encodeing=0x7f050026;
        public static final int mobilecore_parsedate_wrong=0x7f05001d;
        public static final int mobilecore_printwrong=0x7f050027;
        public static final int mobilecore_processdata_wrong=0x7f05001f;
        public static final int mobilecore_readinput_wrong=0x7f050023;
        public static final int mobilecore_reweicard=0x7f050019;
        public static final int mobilecore_server_down=0x7f050025;
        public static final int mobilecore_taobao=0x7f050018;
        public static final int mobilecore_wrong_arithmetic=0x7f050022;
        public static final int remote_IO_wrong=0x7f050054;
        public static final int remote_IP_blank=0x7f05004f;
        public static final int remote_IP_format_wrong=0x7f050050;
        public static final int remote_cacultedata_wrong=0x7f050056;
        public static final int remote_client_wrong=0x7f050062;
        public static final int remote_convert_json_wrong=0x7f050051;
        public static final int remote_finish_download=0x7f05005f;
        public static final int remote_json_program_wrong=0x7f050057;
        public static final int remote_loading_update_package=0x7f05005e;
        public static final int remote_network_disconnect=0x7f05005a;
        public static final int remote_network_run_mainthread=0x7f050058;
        public static final int remote_network_timeout=0x7f05005b;
        public static final int remote_null_point=0x7f050052;
        public static final int remote_params_wrong=0x7f050055;
        public static final int remote_parsejson_wrong=0x7f050053;
        public static final int remote_server_IP=0x7f05005c;
        public static final int remote_sys_loading=0x7f050063;
        public static final int remote_unknown_wrong=0x7f050059;
        public static final int remote_update_data=0x7f05005d;
        public static final int remote_update_failed_client=0x7f050060;
        public static final int remote_update_failed_server=0x7f050061;
        public static final int remote_update_idfailure=0x7f050064;
    }
}
