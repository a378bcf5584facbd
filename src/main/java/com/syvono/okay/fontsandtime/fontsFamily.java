/*
 * Loads the app's typefaces from assets and turns ISO-style timestamps into short relative-time
 * labels. convertDate parses the timestamp at the device's raw offset, passes it through a 12-hour
 * text form, adds that offset back and hands the instant and its calendar to getTimeAgo.
 * getTimeAgo picks a bucket by elapsed time. It uses resource strings, French text hardcoded for
 * minutes and hours when the language setting is fr, and a 12-hour clock with am/pm for the
 * yesterday and dated labels.
 */
package com.syvono.okay.fontsandtime;

import android.content.Context;
import android.graphics.Typeface;

import com.syvono.okay.R;
import com.syvono.okay.staticvariables.staticVariables;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class fontsFamily {
	
	  /**
	   * Millisecond sizes for getTimeAgo's thresholds; _A_DAY is 86,400,000, well within int
	   * range.
	   */
	  private static final int _A_SECOND = 1000; 
	  private static final int _A_MINUTE = 60 * _A_SECOND; 
	  private static final int _AN_HOUR = 60 * _A_MINUTE; 
	  private static final int _A_DAY = 24 * _AN_HOUR;
	/**
	 * The flag picks the bold or the light asset; createFromAsset throws if the named file is
	 * missing from assets.
	 */
	public static Typeface getFont(Context context, boolean isBold) {

		Typeface tf;
		if (isBold) {
			tf = Typeface.createFromAsset(context.getAssets(),
					"Nexa Bold.otf");
		}
		else
		{
			tf = Typeface.createFromAsset(context.getAssets(),
					"Nexa Light.otf");
			
		}
		return tf;
	}
	
	public static Typeface getNameFont(Context context) {

		Typeface tf; 
		
			tf = Typeface.createFromAsset(context.getAssets(),
					"Nexa Bold.otf");		
		return tf;
	}
	
	public static Typeface regular(Context ctx) {
		Typeface tf = Typeface.createFromAsset(ctx.getAssets(),
				"Fontfabric - NexaRegular.otf");
		return tf;
	}
	
	public static String convertDate(String strngdate,Context context){
		
		  // split the device's raw time zone offset into hours, minutes and seconds
		  TimeZone timezone=TimeZone.getDefault();
		  timezone.getDisplayName();
          // getRawOffset excludes daylight saving time. Example: +5:30 is 19,800,000 ms, which
          // gives hours 5, minutes 30 and seconds 0. Java's % keeps the sign, so a negative offset
          // gives negative parts, which the adds below subtract. The source is parsed at that same
          // raw offset, so the adds bring back the UTC instant, in or out of daylight saving time.
          int seconds=(timezone.getRawOffset()/1000)%60;
          int minutes = (timezone.getRawOffset() / (1000 * 60)) % 60;
          int hours   = (timezone.getRawOffset() / (1000 * 60 * 60)) % 24;
          
          
          SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
          // The quoted 'Z' is matched as literal text, not read as a zone, so this zone alone
          // decides which instant the fields mean.
          sdfSource.setTimeZone(new SimpleTimeZone(timezone.getRawOffset(), timezone.getID()));
          
          Date date = null;
          try {
          	
              // If parsing fails, date stays null and the format call below throws a
              // NullPointerException out of convertDate.
              date = sdfSource.parse(strngdate);
              
          } catch (ParseException e) {
              e.printStackTrace();
          }


          // hh is a 12-hour field, so the a marker is what keeps 02:00 and 14:00 apart when this
          // text is parsed back.
          SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss a");  
          String converteddate = sdfDestination.format(date);
          
          Date dt = null;
          try {
          	
              dt = sdfDestination.parse(converteddate);
              
          } catch (ParseException e) {
              e.printStackTrace();
          }
          
    	  Calendar calendar = Calendar.getInstance();
    	  
	      // Example: 10:00Z at +5:30 parses to 04:30 UTC, and adding 5 h 30 min restores 10:00
	      // UTC.
	      calendar.setTimeInMillis(dt.getTime());
	    
	      // shift the parsed time by the local offset
	      calendar.add(Calendar.HOUR,hours);
	      calendar.add(Calendar.MINUTE,minutes);          
	      calendar.add(Calendar.SECOND,seconds);
	              
          long timeInMilliseconds =  calendar.getTimeInMillis();
          
          // The calendar goes along so that getTimeAgo can read local clock fields of the shifted
          // instant.
          return getTimeAgo(timeInMilliseconds,context,calendar);
		
	}
	
	 /**
	  * Buckets by age: under 2 minutes, under 50 minutes, under 24 hours, under 48 hours
	  * (yesterday), and otherwise month and day. Minute and hour text is hardcoded when
	  * staticVariables.language is "fr".
	  */
	 private static String getTimeAgo(long time ,Context context,Calendar cld) { 
	        
		 	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss a");
			
		 	// Formatted and parsed back into DT, whose hour, minute, month and day fill the older
		 	// labels.
		 	String dateforrow = dateFormat.format(cld.getTime());
			
		 	
	        // AM_PM is 1 for PM; the suffix is used only by the yesterday and dated labels.
	        int getAMPM = cld.get(Calendar.AM_PM);
	        String ampm = "";
	        if(getAMPM==1){
	        	
	        	ampm="pm";
	        }else{
	        	
	        	ampm="am";
	        }
			
			System.out.println("Date Now " + dateforrow);
			
			Date DT = null;
	        try {
	        	
	              DT = dateFormat.parse(dateforrow);
	              
	           
	        } catch (ParseException e) {
	                e.printStackTrace();
	        }
	        
	        // values this small are taken to be in seconds
	        if (time < 1000000000000L) {  
	        
	            time *= 1000;  
	        }  
	 
	        long now = System.currentTimeMillis();  
	        context.getResources(); 
	        
	        
	        // A time in the future gives a negative diff, which lands in the first branch as just
	        // now.
	        final long diff = now - time;  


	        
	        if (diff < _A_MINUTE * 2) {  
	            
	            // Only the first character of the resource text is uppercased, and a leading space
	            // is added.
	            return  " "+context.getString(R.string.Justnow).substring(0, 1).toUpperCase()+context.getString(R.string.Justnow).substring(1);
	        } else if (diff < 50 * _A_MINUTE) { 
	        	
	            if(staticVariables.language.equalsIgnoreCase("fr")){
	            	
	            	// The cast binds before the division, and integer division truncates: 474,000
	            	// ms gives 474,000 / 60,000 = 7 minutes.
	            	return "Il ya " +(int)diff/_A_MINUTE+" minutes";
	            	
	            }else{
	            	
	            	return (int)diff/_A_MINUTE+" "+context.getString(R.string.Minutsago).substring(0, 1).toUpperCase()+context.getString(R.string.Minutsago).substring(1);
	            }
	            
	            
	        } else if (diff < 24 * _AN_HOUR) { 

	        	// diff is at least 50 minutes here, so this quotient is 0 for 50 to 59 minutes,
	        	// which is shown as one hour.
	        	if((int)diff/_AN_HOUR==0){
	        		
	                 if(staticVariables.language.equalsIgnoreCase("fr")){
	                        return  "Il ya 1 heures" ;
	                    }else{
	                        return  "1"+context.getString(R.string.Hoursago).substring(0, 1).toUpperCase()+context.getString(R.string.Hoursago).substring(1);
	                    }
	        		
	        	}else{
		        	
		            if(staticVariables.language.equalsIgnoreCase("fr")){
		            	return "Il ya " +(int)diff/_AN_HOUR+" heures";
		            }else{
		            	return (int)diff/_AN_HOUR+" "+context.getString(R.string.Hoursago).substring(0, 1).toUpperCase()+context.getString(R.string.Hoursago).substring(1);
		            }
		          
	        	}
	            
	        } else if (diff < 48 * _AN_HOUR) {  
	        	
	        	// Rebuilt as H:mm and reformatted as h:mm to get a 12-hour clock, so 14:05 becomes
	        	// 2:05 and 12:05 stays 12:05, with ampm appended.
	        	String time11 = DT.getHours()+":"+DT.getMinutes();
	        	
	    		// getMinutes is not zero-padded, so five past two in the afternoon is built as
	    		// 14:5; H:mm still parses the single digit, and h:mm pads it back.
	    		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
	    		
	    		Date dateObj = null;
	    		try {
	    			dateObj = sdf.parse(time11);
	    		} catch (ParseException e) {
	    			
	    			e.printStackTrace();
	    		}
	    		System.out.println(dateObj);
	    		
	    		sdf = new SimpleDateFormat("h:mm");
	    		
	    		String dateTime = sdf.format(dateObj);
	    		System.out.println(dateTime);
	    		
             	// This bucket covers 24 to under 48 hours of elapsed time, not the previous
             	// calendar day.
             	return context.getString(R.string.Yesterday).toString().substring(0, 1).toUpperCase()+context.getString(R.string.Yesterday).toString().substring(1)+" , "+dateTime+" "+ampm;
	        	
	           
	        } else {  
	        	
	        	// Same 12-hour rebuild as the yesterday branch, for anything 48 hours old or more.
	        	String time11 = DT.getHours()+":"+DT.getMinutes();
	        	
	    		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
	    		
	    		Date dateObj = null;
	    		try {
	    			dateObj = sdf.parse(time11);
	    		} catch (ParseException e) {
	    			
	    			e.printStackTrace();
	    		}
	    		System.out.println(dateObj);
	    		
	    		sdf = new SimpleDateFormat("h:mm");
	    		
	    		String dateTime = sdf.format(dateObj);
	    		System.out.println(dateTime);
	    		
	        	// MMMM is the full month name in the default locale, followed by day of month and
	        	// clock time; no year is shown, however old the time.
	        	return (new SimpleDateFormat("MMMM").format(DT)).toString().substring(0, 1).toUpperCase()+(new SimpleDateFormat("MMMM").format(DT)).toString().substring(1)+" "+DT.getDate()+", "+dateTime+" "+ampm;
	            
	        }  
	    }

}
