/*
 * Holds the app-wide fixed values: the display name, page and search sizes, global-code cache
 * sizes, order limits, image URL formats, the database file path, the restaurant modes, bill print
 * layout, text length caps and gender codes.
 */
package com.elnolin.eatery;

public class Constants {
	public static final String APP_NAME = "CashDesk";
	public static final String DEFAULT_SYNC_PASSWORD = "8888";
	public static final int INSTANCE_POOL_NUM = 10;
	
	public static final int FLING_MIN_DISTANCE = 100;
	public static final int FLING_MIN_VELOCITY = 100;
	public static final int MENU_NUM_PER_PAGE = 16;
	
	/**
	 * Page sizes for reservation lists; each list type has its own value, so changing one leaves
	 * the others unchanged.
	 */
	public static final int MULT_RESERVE_NUM_PER_PAGE = 10;
	public static final int RESERVE_UNCHECK_NUM_PER_PAGE = 30;
	
	public static final int RESERVE_EFFECT_NUM_PER_PAGE = 25;
	public static final int RESERVE_EFFECT_DATEITEM_NUM = 10;
	public static final int TAKEOUT_NUM_PER_PAGE = 30;
	public static final int MENU_NUM_PER_SEARCH = 10;
	public static final int SEAT_NUM_PER_SEARCH = 12;
	public static final int MSG_CENTER_MSG_NUM_PER_PAGE = 10;
	
	/**
	 * Sizes for the global-code stack kept in Platform; nothing in this class checks or enforces
	 * them.
	 */
	public static final int GLOBALCODE_CACHE_SIZE = 5;
	public static final int GLOBALCODE_CACHE_THRESHOLD = 3;
	public static final int RETAIL_ORDER_LIMIT1 = 50;
	public static final int RETAIL_ORDER_LIMIT2 = 100;
	// 图片地址
	public static final String IMAGE_URL_FORMAT = "http://%s/upload_files/%s";
	/**
	 * Both formats take two %s values in order: the host part of the URL, then a name under
	 * upload_files. The small-image form differs only by the trailing _s.
	 */
	public static final String SMALL_IMAGE_URL_FORMAT = "http://%s/upload_files/%s_s";
	// 数据文件位置
	public static final String SOURCE_DB = "/data/Eatery.db";
	// 3:酒吧
	public static final short BAR_MODE = 3;
	// 1:普通
	public static final short NORMAL_MODE = 1;
	// 2:外卖
	public static final short TAKEOUT_MODE = 2;
	
	// 打印账单时每页数量
	public static final int BILL_DATA_NUM_PER_PAGE = 25;
	// 打印账单时每行数量
	public static final int BILL_DATA_NUM_ROW = 5;
	
	/**
	 * Each name carries its own number, so a new value needs a new name.
	 */
	public static final int WORD_MAX_NUM_5 = 5;
	public static final int WORD_MAX_NUM_50 = 50;
	public static final int WORD_MAX_NUM_255 = 255;
	
	// 性别 - 男
	public static final int GENDER_MALE = 1;
	// 性别 - 女
	public static final Short GENDER_FEMALE = 2;
	// 性别 - 未知
	public static final int GENDER_UNKNOW = 0;
}
