/*
 * Formats dates, durations, rounded decimals and distances into display strings, mostly with
 * Chinese labels. Every method is static and keeps no state, and each call builds its own
 * SimpleDateFormat, so nothing is shared between calls. Date inputs are strings parsed with a
 * caller-given pattern or a fixed "yyyy-MM-dd HH:mm:ss". Four of the five parsing methods print
 * the stack trace and return an empty string when parsing fails. The rounding helpers use
 * BigDecimal half-up and fall back to zero when it throws, and getDistance reuses doubleToStr for
 * its kilometre band.
 */
package com.torralor.blog.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTool {
	
	/**
	 * 获取当前时间
     * @param format 转换的格式 如：yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTime(String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date curDate = new Date(System.currentTimeMillis());
		String timeStr = formatter.format(curDate);
		return timeStr;
	}
	
	public static String getDateToStr(Date d ,String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String timeStr = sdf.format(d);
		return timeStr;
	}
	
	/**
	 * Returns "" for null or empty input and when str does not match fromFormat; otherwise it
	 * reformats the parsed instant with toFormat.
	 */
	public static String getDateStrToStr(String str , String fromFormat , String toFormat){
		String timeStr = "";
		if(str != null && !str.equals("")){
			SimpleDateFormat sdf = new SimpleDateFormat(fromFormat);
			Date date = null;
			try {
				date = sdf.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
				return timeStr;
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat(toFormat);
			timeStr = sdf1.format(date);
		}
		return timeStr;
	}
	
	public static int getDateStrToInt(String timeStr){
		int time = 0;
		// Only strings with a colon after the first character are read, as hours and minutes; the
		// result is in seconds, so "01:20" gives 3600 + 1200 = 4800.
		if(timeStr != null && !timeStr.equals("") && timeStr.indexOf(":")>0){ //时间格式 如：01:20
			String[] hourMinute = timeStr.split(":");
			time = (Integer.parseInt(hourMinute[0])*60*60 + Integer.parseInt(hourMinute[1])*60);
		}
		return time;
	}
	
	/**
	 * 小数保留、四舍五入
	 */
	public static String doubleToStr(double d ,int i){
		String s = "0.00";
		try {
			// new BigDecimal(double) takes the exact binary value, so 2.675 (stored just below
			// 2.675) rounds to 2.67 at scale 2; NaN or infinity throws and leaves "0.00".
			double tempD = new BigDecimal(d).setScale(i,BigDecimal.ROUND_HALF_UP).doubleValue();
			s = tempD+"";
		} catch (Exception e) {
		}
		return s;
	}
	
	public static double strToDouble(String d ,int i){
		double d1 = 0.00;
		try {
			// A null or non-numeric string throws inside the try, so the method returns 0.0
			// instead of failing.
			d1 = new BigDecimal(d).setScale(i,BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		return d1;
	}
	
	public static double doubleToDouble(double d ,int i){
		double d1 = 0.00;
		try {
			d1 = new BigDecimal(d).setScale(i,BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		return d1;
	}
	
	public static String getDistance(double d){
		String result = null;
		// Each band is closed at its top, so 100 gives "100米以内" and 100.5 gives "200米以内".
		if(d<=100){
			result = "100米以内";
		}else if(d>100 && d<=200){
			result = "200米以内";
		}else if(d>200 && d<=300){
			result = "300米以内";
		}else if(d>300 && d<=400){
			result = "400米以内";
		}else if(d>400 && d<=500){
			result = "500米以内";
		}else if(d>500 && d<=600){
			result = "600米以内";
		}else if(d>600 && d<=700){
			result = "700米以内";
		}else if(d>700 && d<=800){
			result = "800米以内";
		}else if(d>800 && d<=900){
			result = "900米以内";
		}else if(d>900 && d<=1000){
			result = "1000米以内";
		}else if(d>1000 && d<=2000){
			// Distances up to and including 2000 show kilometres to one decimal, e.g. 1530 becomes
			// 1.53 and then "1.5公里以内".
			result = doubleToStr(d/1000,1)+"公里以内";
		}else if(d>=2000){
			result = "大于2公里";
		}
		return result;
	}
	
    public static String formatNumberToHourMinuteSecond1(double time) {
        //将秒转化为时分秒
    	String ft="00’’";
        // The seconds are rounded half up first, so 59.5 becomes 60 and lands in the minutes
        // branch; zero or negative input keeps the default.
        BigDecimal d = new BigDecimal(time).setScale(0,BigDecimal.ROUND_HALF_UP);
        int seconds = Integer.valueOf(d.toString());
        if(seconds>0&&seconds<60){
        	if(seconds<10){
        		ft=seconds+"’’";
        	}else{
        		ft=seconds+"’’";
        	}
        }else if(seconds>=60&&seconds<3600){
        	ft =(seconds/60>=10?seconds/60:""+seconds/60)+"’"+(seconds%60>=10?seconds%60:""+seconds%60)+"’’";
        }else if(seconds>=3600){
        	// No zero padding is added, so 3726 seconds gives "1h2’6’’".
        	ft =(seconds/3600>=10?seconds/3600:""+seconds/3600)+"h"+(seconds%3600/60>=10?seconds%3600/60:""+seconds%3600/60)+"’"+(seconds%60>=10?seconds%60:""+seconds%60)+"’’";
        }
        return ft;
    }
    public static String formatNumberToHourMinuteSecond2(int time) {
        //将秒转化为时分秒
    	String ft="0秒";
        BigDecimal d = new BigDecimal(time).setScale(0,BigDecimal.ROUND_HALF_UP);
        int seconds = Integer.valueOf(d.toString());
        if(seconds>0&&seconds<60){
        	if(seconds<10){
        		ft=seconds+"秒";
        	}else{
        		ft=seconds+"秒";
        	}
        }else if(seconds>=60&&seconds<3600){
        	ft =(seconds/60>=10?seconds/60:""+seconds/60)+"分钟"+(seconds%60>=10?seconds%60:""+seconds%60)+"秒";
        }else if(seconds>=3600){
        	// The parts are not padded, so 3726 gives "1小时2分钟6秒"; a part that is zero still
        	// appears, as in "1小时0分钟5秒".
        	ft =(seconds/3600>=10?seconds/3600:""+seconds/3600)+"小时"+(seconds%3600/60>=10?seconds%3600/60:""+seconds%3600/60)+"分钟"+(seconds%60>=10?seconds%60:""+seconds%60)+"秒";
        }
        return ft;
    }
    
    public static String formatNumberToHourMinuteSecond3(int time) {
        //将秒转化为时分秒
    	String ft="00:00:00";
        BigDecimal d = new BigDecimal(time).setScale(0,BigDecimal.ROUND_HALF_UP);
        int seconds = Integer.valueOf(d.toString());
        if(seconds>0&&seconds<60){
        	if(seconds<10){
        		ft="00:00:0"+seconds;
        	}else{
        		ft="00:00:"+seconds;
        	}
        }else if(seconds>=60&&seconds<3600){
        	ft ="00:"+(seconds/60>=10?seconds/60:"0"+seconds/60)+":"+(seconds%60>=10?seconds%60:"0"+seconds%60);
        }else if(seconds>=3600){
        	// Each part is padded to two digits, so 3726 gives "01:02:06"; hours of 100 or more
        	// keep all their digits.
        	ft =(seconds/3600>=10?seconds/3600:"0"+seconds/3600)+":"+(seconds%3600/60>=10?seconds%3600/60:"0"+seconds%3600/60)+":"+(seconds%60>=10?seconds%60:"0"+seconds%60);
        }
        return ft;
    }
    
    public static String getTimeDiff(String time){
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = "";
    	if(time != null && !"".equals(time)){
			Date date = null;
			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return str;
			}
			long diff =new Date().getTime()-date.getTime();
			
			// Past one day, it cuts from after the first '-' up to the last ':', dropping the year
			// and the seconds to leave "MM-dd HH:mm".
			if(diff>86400000){ //一天
				int index = time.indexOf("-") +1; 
				str = time.substring(index , time.lastIndexOf(":"));
			}else if(diff>3600000){
				// The hours are floored, so a gap of 2.5 hours shows "2小时前".
				str = (int)Math.floor(diff/(60*60*1000f))+"小时前";
			}else if(diff>60000){
				str = (int)Math.floor(diff/(60*1000))+"分钟前";
			}else{
				// A gap of one minute or less, and any time in the future (negative diff), gives
				// "刚刚".
				str = "刚刚";
			}
    	}
		return str;
	}
    
    public static String getTimeDiff(String beginStr , String endStr){
    	SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date begin = null;
    	Date end = null;
		try {
			begin = dfs.parse(beginStr);
			end = dfs.parse(endStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		// Integer division truncates toward zero, so sub-second remainders are dropped.
		long between = (end.getTime()-begin.getTime())/1000;//除以1000是为了转换成秒
		long days = between / (24 * 3600);
		long hours = between % (24 * 3600) / 3600;
		long minutes = between % 3600 / 60;
		long seconds = between % 60;
		StringBuffer bf = new StringBuffer();
		// Parts that are zero are left out, so 90061 seconds gives "1天1小时1分1秒" and equal times
		// give "".
		if(days>0){
			bf.append(days+"天");
		}
		if(hours>0){
			bf.append(hours+"小时");
		}
		if(minutes>0){
			bf.append(minutes+"分");
		}
		if(seconds>0){
			bf.append(seconds+"秒");
		}
    	return bf.toString();
    }
    
    public static long getTimeBetween(String beginStr , String endStr){
    	SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date begin = null;
    	Date end = null;
		try {
			begin = dfs.parse(beginStr);
			end = dfs.parse(endStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The result is positive when endStr is later and negative when it is earlier.
		long between = (end.getTime()-begin.getTime())/1000;//除以1000是为了转换成秒
    	return between;
    }
    
    public static String formatDateTime(String time) {    
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = "";
    	if(time != null && !"".equals(time)){
			Date date = null;
			try {
				// parse reads only the leading "yyyy-MM-dd HH:mm", so an input with seconds still
				// parses; the output below cuts at the last ':', which drops those seconds.
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return s;
			}
	        Calendar current = Calendar.getInstance();
	        //今天0点时间
	        Calendar today = Calendar.getInstance();    
	        today.set(Calendar.YEAR, current.get(Calendar.YEAR));
	        today.set(Calendar.MONTH, current.get(Calendar.MONTH));
	        today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
	        today.set(Calendar.HOUR_OF_DAY, 0);
	        today.set(Calendar.MINUTE, 0);
	        today.set(Calendar.SECOND, 0);
	        //昨天 0点时间
	        Calendar yesterday = Calendar.getInstance();    
	        yesterday.set(Calendar.YEAR, current.get(Calendar.YEAR));
	        yesterday.set(Calendar.MONTH, current.get(Calendar.MONTH));
	        // Calendar is lenient, so subtracting from DAY_OF_MONTH on the 1st rolls back into the
	        // previous month.
	        yesterday.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH) - 1);
	        yesterday.set( Calendar.HOUR_OF_DAY, 0);
	        yesterday.set( Calendar.MINUTE, 0);
	        yesterday.set( Calendar.SECOND, 0);
	        //二天前 0点时间
	        
	        Calendar beforeday = Calendar.getInstance();    
	        beforeday.set(Calendar.YEAR, current.get(Calendar.YEAR));
	        beforeday.set(Calendar.MONTH, current.get(Calendar.MONTH));
	        beforeday.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH) - 2);
	        beforeday.set( Calendar.HOUR_OF_DAY, 0);
	        beforeday.set( Calendar.MINUTE, 0);
	        beforeday.set( Calendar.SECOND, 0);
	        // current is reused to hold the parsed time and is compared against the three
	        // midnights.
	        current.setTime(date);
	       
	        if(current.after(today)){
	        	int index = time.indexOf(" ");
	        	// The substring starts at the space itself, so the result holds the label, two
	        	// spaces and then "HH:mm".
	        	s = "今天 " + time.substring(index , time.lastIndexOf(":"));
	        }else if(current.before(today) && current.after(yesterday)){    
	        	int index = time.indexOf(" ");
	        	s = "昨天 "+ time.substring(index ,time.lastIndexOf(":"));    
	        }else if(current.before(yesterday) && current.after(beforeday)){    
	        	int index = time.indexOf(" ");
	        	s = "前天 "+ time.substring(index ,time.lastIndexOf(":")); 
	        }else{
	        	// For anything older than two days it falls back to the "MM-dd HH:mm" cut used by
	        	// getTimeDiff.
	        	int index = time.indexOf("-") +1; 
	        	s = time.substring(index , time.lastIndexOf(":"));
	        }
    	}
        return s;    
    }    
}
