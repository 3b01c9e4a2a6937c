/*
 * Gathers phone helpers for an Android app: reading the call log and contact details through the
 * content resolver, clipping bitmaps to rounded corners, spacing out phone-number strings, placing
 * calls, and checking SIM state and mobile-number patterns. One shared instance is built from the
 * first Context given to getInstance, which loads three string-array resources into prefix lists.
 * The formatting methods test input against those lists and store the outcome in instance flags
 * that persist between calls, so showWatcherNumber's result depends on what earlier calls saw. The
 * static helpers need no instance.
 */
package com.elnolin.eatery.orderdesk.iphone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.AlertBox;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class IphoneUtils {
	private Context context;
	/**
	 * Prefix-match flags written by the formatting methods and read again on later calls; they
	 * start out false.
	 */
	private boolean isPhone;
	private boolean isLocation;
	private boolean isLocation2;
	/**
	 * Prefix lists filled once in the constructor from the brand, location_special and locations
	 * array resources; formatting tests them with contains, so an entry must equal the prefix
	 * exactly.
	 */
	private List<String> brands=new ArrayList<String>();
	private List<String> location_specail=new ArrayList<String>();
	private List<String> locations=new ArrayList<String>();
	/**
	 * Copies each resource array element by element into its list; the context stored here is the
	 * one every instance method later uses for resources and resolvers.
	 */
	private IphoneUtils(Context context) {
		this.context = context;
		String[] tempBrand=context.getResources().getStringArray(R.array.brand);
		String[] tempSpecialLocaton=context.getResources().getStringArray(R.array.location_special);
		String[] tempLocation=context.getResources().getStringArray(R.array.locations);
		if(tempBrand!=null){
			for(int i=0,len=tempBrand.length;i<len;i++){
				String s=tempBrand[i];
				brands.add(s);
			}
		}
		if(location_specail!=null){
			for(int i=0,len=tempSpecialLocaton.length;i<len;i++){
				String s=tempSpecialLocaton[i];
				location_specail.add(s);
			}
		}
		if(locations!=null){
			for(int i=0,len=tempLocation.length;i<len;i++){
				String s=tempLocation[i];
				locations.add(s);
			}
		}
	}
	
	/**
	 * Shared instance, created lazily; once it is set, later getInstance calls return it and
	 * ignore their context argument.
	 */
	private static IphoneUtils recordUtils;
	public static IphoneUtils getInstance(Context context){
		if(recordUtils==null){
			recordUtils=new IphoneUtils(context);
		}
		return recordUtils;
	}
	
	/**
	 * 获取手机通话记录
	 */
	public ArrayList<PhoneBean> queryAll(){
		// The projection order fixes the indexes read below: 0 number, 1 cached name, 2 call type,
		// 3 date, 4 duration. Sorting by date descending puts the newest call first in the
		// returned list.
		ContentResolver cr = context.getContentResolver();
		ArrayList<PhoneBean> lists=new ArrayList<PhoneBean>();
		if (cr != null) {
			Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, 
					    new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME ,CallLog.Calls.TYPE,CallLog.Calls.DATE,CallLog.Calls.DURATION},  
					    null,      
					    null,       
					    "date DESC");
			// Reads every row by position; an empty log gives an empty list, and a null resolver
			// skips the query so the list is also empty.
			for(int i=0,len=cursor.getCount();i<len;i++){
				PhoneBean phoneBean=new PhoneBean();
				cursor.moveToPosition(i);
				phoneBean.setNumber(cursor.getString(0));
				phoneBean.setCached_name(cursor.getString(1));
				phoneBean.setType(cursor.getInt(2));
				// The date column is read as a string and stored through setData.
				phoneBean.setData(cursor.getString(3));
				phoneBean.setDuration(cursor.getLong(4));
				lists.add(phoneBean);
			}
			cursor.close();
		}
		return lists;
		
	}
	
	/**
	 * Filters the contacts phone table by the given number and uses only the first matching row;
	 * returns null when nothing matches.
	 */
	public PhoneBean queryInfo(String incomingNumber){
        Uri uriNumber2Contacts = Uri.parse("content://com.android.contacts/"+     
                "data/phones/filter/" + incomingNumber);
        Cursor cursorCantacts = context.getContentResolver().query(uriNumber2Contacts, null, null,       
        null, null);
        PhoneBean phoneBean=null;
        if (cursorCantacts.getCount() > 0){
        phoneBean=new PhoneBean();
        cursorCantacts.moveToFirst();
        
        // That row's contact id builds the contact URI used to open its photo stream, which is
        // decoded into the bean and then closed.
        Long contactID = cursorCantacts.getLong(cursorCantacts.getColumnIndex("contact_id"));
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), 
                uri);
        
        int nameFieldColumnIndex = cursorCantacts
                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
        String name =  cursorCantacts.getString(nameFieldColumnIndex); 
        phoneBean.setCached_name(name);
        phoneBean.setPhoto(BitmapFactory.decodeStream(input));
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        }
        cursorCantacts.close();
        return phoneBean;
	}
	
	/**
	 * 给图片加圆角
	 * 
	 * @param bitmap
	 * @param pixels
	 * @return
	 */
	public Bitmap translateToRoundImg(Bitmap bitmap, int pixels) {
		// Draws onto a new ARGB_8888 bitmap of the same size. It clears the canvas to transparent,
		// paints a rounded rectangle with corner radius pixels (10 gives 10-pixel corners), then
		// draws the source with SRC_IN so its pixels survive only where the rectangle was painted.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		if (output != null) {

			Canvas canvas = new Canvas(output);

			// Under SRC_IN the output takes the source bitmap's colours, so only this value's full
			// alpha matters: it keeps the inside of the rectangle fully opaque.
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			canvas.drawARGB(     0,     0,     0,     0);
			paint.setColor(     color);
			canvas.drawRoundRect(rectF, roundPx,    roundPx,     paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)    );
			canvas.drawBitmap(bitmap,     rect,     rect,     paint);

		}

		return output;
	}

	public Bitmap translateToRoundImg(int id, int pixels) {
		Bitmap bitmap = getBitmapById(id);
		return translateToRoundImg(bitmap, pixels);
	}

	public Bitmap getBitmapById(int id) {
		// Returns null when there is no context; otherwise decodes the drawable resource with this
		// id.
		return context == null ? null : BitmapFactory.decodeResource(context.getResources(), id);

	}
	
	
	/**
	 * 手机号码显示规则
	 * @param 显示的手机号码
	 */
	public String showWatcherNumber(String str){
		// Meant to be fed the text as it grows. Prefix flags are re-evaluated only when the string
		// is exactly 3 characters long (isPhone, isLocation) or 4 characters long (isLocation2).
		// Every other length reuses the flags left by earlier calls.
		StringBuffer sb=new StringBuffer(str);
		if(str.length()==3){
			if(brands.contains(str)){
				isPhone=true;
			}else{
				isPhone=false;
			}
			if(location_specail.contains(str)){
				isLocation=true;
			}else{
				isLocation=false;
			}
		}
		if(str.length()==4){
			if(locations.contains(str)){
				isLocation2=true;
			}else{
				isLocation2=false;
			}
		}
		// When isPhone is set, a number starting with 1 gets spaces after its third and seventh
		// digits, so 13812345678 becomes "138 1234 5678". Past 11 digits both spaces are removed
		// again, index 8 before index 3, so the first deletion does not shift the second.
		if(str.startsWith("1")){
			if(isPhone){
				if(str.length()>=3){
					sb.insert(3,  " ");
				}
				if(str.length()>=8){
					sb.insert(8, " ");
				}
				if(str.length()>11){
					sb.deleteCharAt(8);
					sb.deleteCharAt(3);
				}
			}
			
		}else if(str.startsWith("0")){
			// Three-digit area prefixes split as 3 + 4 + rest and lose their spaces past 13
			// characters. Four-digit prefixes split as 4 + 3 + rest, so 07551234567 becomes "0755
			// 123 4567", and lose their spaces past 11 characters. If both flags are set, both
			// blocks run.
			if(isLocation){
				if(str.length()>=3){
					sb.insert(3,  " ");
				}
				if(str.length()>=8){
					sb.insert(8, " ");
				}
				if(str.length()>13){
					sb.deleteCharAt(8);
					sb.deleteCharAt(3);
				}
			}
			if(isLocation2){
				if(str.length()>=4){
					sb.insert(4,  " ");
				}
				if(str.length()>=8){
					sb.insert(8, " ");
				}
				if(str.length()>11){
					sb.deleteCharAt(8);
					sb.deleteCharAt(4);
				}
			}
		}else{
			// Numbers that start with neither 1 nor 0 are split by length alone: 4–6 digits after
			// the fourth, 7 after the third, 8 after the fourth, and 9–10 after the third and
			// sixth. So 876543210 becomes "876 543 210"; any other length stays unchanged.
			if(str.length()>=4&&str.length()<7){
				sb.insert(4,  " ");
			}
			if(str.length()==7){
				sb.insert(3, " ");
			}
			if(str.length()==8){
				sb.insert(4,  " ");
			}
			if(str.length()>=9&&str.length()<11){
				sb.insert(3,  " ");
				sb.insert(7, " ");
			}
		}
		return sb.toString();
	}
	/**
	 * 手机号码显示规则
	 * @param 显示的手机号码
	 */
	public String showNumber(String str,String gapStr){
		// Follows the same layout rules as showWatcherNumber, but recomputes the flags from the
		// first three or four characters of the full string and uses gapStr as the separator. Null
		// or empty input returns an empty string.
		String result="";
		if(str!=null&&!str.isEmpty()){
			StringBuffer sb=new StringBuffer(str);
		if(str.startsWith("1")){
			if(str.length()>=3){
				// A string that starts with 1 but has fewer than three characters keeps whatever
				// isPhone value an earlier call left.
				if(brands.contains(str.substring(0, 3))){
					isPhone=true;
				}else{
					isPhone=false;
				}
			}
			if(isPhone){
				if(str.length()>=3){
					sb.insert(3,  gapStr);
				}
				if(str.length()>=8){
					sb.insert(8,gapStr );
				}
				if(str.length()>11){
					sb.deleteCharAt(8);
					sb.deleteCharAt(3);
				}
			}
			
		}else if(str.startsWith("0")){
				// Both area flags are checked here, so a number matching both a three-digit and a
				// four-digit prefix receives both sets of gaps. A string too short for a check
				// keeps the older flag value.
				if(str.length()>=4){
					if(locations.contains(str.substring(0, 4))){
						isLocation2=true;
					}else{
						isLocation2=false;
					}
				}
			if(str.length()>=3){
				if(location_specail.contains(str.substring(0, 3))){
					isLocation=true;
				}else{
					isLocation=false;
				}
			}
			
			if(isLocation){
				if(str.length()>=3){
					sb.insert(3,  gapStr);
				}
				if(str.length()>=8){
					sb.insert(8, gapStr);
				}
				if(str.length()>13){
					sb.deleteCharAt(8);
					sb.deleteCharAt(3);
				}
			}
			if(isLocation2){
				if(str.length()>=4){
					sb.insert(4,  gapStr);
				}
				if(str.length()>=8){
					sb.insert(8, gapStr);
				}
				if(str.length()>11){
					sb.deleteCharAt(8);
					sb.deleteCharAt(4);
				}
			}
		}else{
			if(str.length()>=4&&str.length()<7){
				sb.insert(4,  gapStr);
			}
			if(str.length()==7){
				sb.insert(3, gapStr);
			}
			if(str.length()==8){
				sb.insert(4,  gapStr);
			}
			if(str.length()>=9&&str.length()<11){
				sb.insert(3,  gapStr);
				sb.insert(7, gapStr);
			}
		}
		result=sb.toString();
		}
		return result;
	}
	
	/**
	 * Shows the shared alert box when no SIM is ready or the number is blank; otherwise starts a
	 * direct-call intent for tel: plus the number.
	 */
	public static void makePhoneCall(final OrderPoApplication application,final Context context,String num){
		AlertBox mBox = application.getMainBoxRegister().getAlertBox();
		if (isCanUseSim(context)) {
			if (StringUtils.isBlank(num)) {
				mBox.init(context.getString(net.hockeyapp.android.R.string.tip),
						context.getString(R.string.phone_tip));
				mBox.show();
			} else {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + num));
				// NEW_TASK lets startActivity work even when the given context is not an Activity.
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 启动
				context.startActivity(phoneIntent);
			}
		} else {
			mBox.init(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.sim_tip));
			mBox.show();
		}
	}
	
	/**
	 * 判断是否可以使用SIM卡
	 * 
	 * @param pContext
	 * @return
	 */
	public static boolean isCanUseSim(Context pContext) {
		// Any failure while reading SIM state, such as a missing telephony service, leaves the
		// result false; only SIM_STATE_READY gives true.
		boolean isCanUse = false;
		try {
			TelephonyManager mgr = (TelephonyManager) pContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			isCanUse = TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCanUse;
	}
	
	public static boolean isPhone(String num){
		boolean isPhone = false;
		if (num != null && !num.isEmpty()) {
			// Longer input is cut to its last 11 characters, so a 14-character string with a
			// leading country code is tested on its final 11.
			if (num.length() > 11) {
				num = num.substring(num.length() - 11);
			}
			// Example: 13912345678 matches, while 15412345678 fails because the character class
			// after 15 excludes 4; 12-prefixed numbers also fail.
			Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(num);
			isPhone = m.matches();
		}
		return isPhone;
	}
	
	
}
