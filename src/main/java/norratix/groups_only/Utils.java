/*
 * Static helpers shared across the app: date formatting, int and boolean conversion, zero-padded
 * hex, Base64, URL and form-body building, phone-number normalisation, reading device contacts,
 * loading files, pruning old messages and posting notifications. Most methods stand alone.
 * formatPhone is the step through which getPhonesNumbers and getContactsData pass every number.
 * getContactsDataAsync runs getContactsData off the main thread, and the toHex variants build on
 * one another. Every Base64 call uses BASE64_DEFAULT or its URL-safe counterpart, both with
 * NO_WRAP, so encoded output never contains line breaks.
 */
package norratix.groups_only;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.tables.Contact;

public class Utils
{
	/**
	 * Channel id that showNotification2 registers on Android 8 and later.
	 */
	private static final String NOTIFICATION_CHANNEL = "groups";
	
	/**
	 * Receives the result of getContactsDataAsync on the main thread.
	 */
	public static interface ContactLoaderCallback
	{
		void getContacts(ArrayList<Contact> contacts);
	}
	
	public static class FileTypes
	{
		public static final String IMAGE_ANY = "image/*";
		public static final String AUDIO_ANY = "audio/*";
		public static final String VIDEO_ANY = "video/*";
	}
	
	/**
	 * NO_WRAP keeps output on one line; URL_SAFE swaps '+' and '/' for '-' and '_' so the text can
	 * go into URLs unescaped.
	 */
	private static final int BASE64_DEFAULT = Base64.NO_WRAP;
	private static final int BASE64_DEFAULT_SAFE = Base64.URL_SAFE | Base64.NO_WRAP;
	
	public static Locale getUserLocale()
	{
		return Locale.getDefault();
	}
	
	/**
	 * Returns a new formatter on each call, so callers never share one SimpleDateFormat instance;
	 * it uses the default locale and the default time zone.
	 */
	public static SimpleDateFormat getTimeFormater()
	{
		SimpleDateFormat sf = new SimpleDateFormat("dd MMM, HH:mm:ss", 
														getUserLocale());
		
		sf.setTimeZone(Calendar.getInstance().getTimeZone());
		
		return sf;
	}
	
	public static String getSTDPatternFormat(String pattern)
	{
		return pattern.toUpperCase(getUserLocale());
	}
	
	public static int boolToInt(boolean flag)
	{
		return flag == false ? 0 : 1;
	}
	
	/**
	 * Any non-zero value maps to true, so intToBool(5) is true, while boolToInt only ever produces
	 * 0 or 1.
	 */
	public static boolean intToBool(int flag)
	{
		return flag == 0 ? false : true;
	}
	
	/**
	 * BigInteger with signum 1 reads the bytes as an unsigned number, so leading zero bytes and
	 * nibbles vanish: {0x00, 0x0f} gives "f".
	 */
	public static String toHex(byte[] arg) 
	{
		return (new BigInteger(1, arg)).toString(16);
	}
	
	/**
	 * Restores the lost zeros by right-aligning in a field of length characters and turning the
	 * pad spaces into '0': "f" with length 4 becomes "   f", then "000f". Hex digits contain no
	 * spaces, so only padding is replaced, and a value longer than length is not cut.
	 */
	public static String toHex(byte[] arg, int length)
	{
		String format = "%" + length + "s";
	    
		String data = toHex(arg);
		
		return String.format(format, data).replace(' ', '0');
	}
	
	/**
	 * 40 hex characters are the 20 bytes of a SHA-1 digest.
	 */
	public static String toHexSHA1(byte[] arg)
	{
		return toHex(arg, 40);
	}
	
	/**
	 * 64 hex characters correspond to 32 bytes.
	 */
	public static String toHexHMAC(byte[] arg)
	{
		return toHex(arg, 64);
	}
	
	/**
	 * Counts are for this app's uid since boot; TrafficStats returns UNSUPPORTED (-1) where the
	 * device does not track them.
	 */
	public static long getReceivedBytesCount()
	{
		return TrafficStats.getUidRxBytes(android.os.Process.myUid());
	}
	
	public static long getSentBytesCount()
	{
		return TrafficStats.getUidTxBytes(android.os.Process.myUid());
	}
	
	/**
	 * Whole seconds since the epoch, with the milliseconds truncated; deleteOldMsgs and
	 * VoivodshipCodeHandler work on this scale.
	 */
	public static long getPosixTime()
	{
		return System.currentTimeMillis() / 1000;
	}
	
	public static String encodeBase64FromBytes(byte[] arg)
	{
		return new String(Base64.encode(arg, BASE64_DEFAULT));
	}
	
	/**
	 * codePage names the charset that turns the text into bytes, and an unknown name throws
	 * UnsupportedEncodingException to the caller; the single-argument overload uses the platform
	 * default charset instead.
	 */
	public static String encodeBase64(String arg, String codePage) 
																	throws UnsupportedEncodingException
	{
		try 
		{
			return new String(Base64.encode(arg.getBytes(codePage), BASE64_DEFAULT));
		} 
		catch (UnsupportedEncodingException e) 
		{
			throw e;
		}
	}
	
	public static String encodeBase64(String arg)
	{
		return new String(Base64.encode(arg.getBytes(), BASE64_DEFAULT));
	}
	
	public static byte[] encodeBase64(byte[] arg)
	{
		return Base64.encode(arg, BASE64_DEFAULT);
	}
	
	public static byte[] encodeBase64URLSafe(byte[] arg)
	{
		return Base64.encode(arg, BASE64_DEFAULT_SAFE);
	}
	
	public static String encodeBase64URLSafe(String arg)
	{
		return new String(Base64.encode(arg.getBytes(), BASE64_DEFAULT_SAFE));
	}
	
	/**
	 * Decoded bytes become text in the platform default charset; malformed Base64 makes
	 * Base64.decode throw IllegalArgumentException.
	 */
	public static String decodeBase64(String arg)
	{
		return new String(Base64.decode(arg.getBytes(), BASE64_DEFAULT));
	}
	
	public static String decodeBase64(byte[] arg)
	{
		return new String(Base64.decode(arg, BASE64_DEFAULT));
	}
	
	/**
	 * Does nothing when no view has the focus (getCurrentFocus() returns null).
	 */
	public static void hideKeyboard(Activity context)
	{
		InputMethodManager inputManager = (InputMethodManager)context.
																	getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(context.getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * url is appended as an already encoded path, while each map entry is encoded as a query
	 * parameter. Every value must be a String or the cast throws ClassCastException, and HashMap
	 * gives no fixed parameter order.
	 */
	public static Uri buildUrl(String protocol, String url, HashMap<String, Object> postData)
	{
		Uri.Builder b = new Uri.Builder();
		
		b.scheme(protocol).appendEncodedPath(url);
		
		Iterator<String> iter = postData.keySet().iterator();
		
		while(iter.hasNext())
		{
			String key = iter.next();
			
			b.appendQueryParameter(key, (String)postData.get(key));
		}
		
		return b.build();
	}
	
	/**
	 * Builds a form body by reusing Uri.Builder's query encoding. An empty map gives an empty
	 * body.
	 */
	public static String buildBody(HashMap<String, Object> postData)
	{
		Uri.Builder b = new Uri.Builder();
		
		Iterator<String> iter = postData.keySet().iterator();
		
		while(iter.hasNext())
		{
			String key = iter.next();
			
			b.appendQueryParameter(key, (String)postData.get(key));
		}
		
		// drop the leading '?'
		return postData.isEmpty() ? "" : b.build().toString().substring(1);
	}
	
	/**
	 * Normalises to 11 characters or an empty string after removing spaces. Nine characters get
	 * the prefix "48", so "600 700 800" becomes "48600700800". Eleven or more keep only the last
	 * 11, so "+48 600 700 800" also becomes "48600700800". Any other length gives "". Only spaces
	 * are removed, so dashes or brackets count toward the length.
	 */
	public static String formatPhone(String p)
	{
		p = p.replace(" ", "");
		
		if(p.length() == 9)
		{
			p = "48".concat(p);
		}
		else if(p.length() >= 11)
		{
			p = p.substring(p.length() - 11);
		}
		else
		{
			p = "";
		}
		
		return p;
	}
	
	/**
	 * Returns "" rather than null when the line number is not available.
	 */
	public static String getPhoneNumber(Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String num = tm.getLine1Number();
		
		if(num == null)
			num = "";
		
		return num;
	}
	
	/**
	 * Every phone row in the device contacts becomes one entry after formatPhone, so numbers it
	 * cannot normalise appear as empty strings and duplicates are kept. The cursor is closed in
	 * finally even if a read throws.
	 */
	public static ArrayList<String> getPhonesNumbers(Context context)
	{
		ArrayList<String> phoneList;
		
		Cursor phones = null;
		
		try
		{
			phones = context.getContentResolver().query(	ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
																						null, null, 
																						null);
			
			phoneList = new ArrayList<String>(phones.getCount());
			
			while(phones.moveToNext())
			{
				String phoneNumber = 
						phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				
				phoneNumber = Utils.formatPhone(phoneNumber);
				
				phoneList.add(phoneNumber);
			}
		}
		finally
		{
			if(phones != null)
				phones.close();
		}
		
		return phoneList;
	}
	
	/**
	 * Walks raw contacts, skips those flagged DELETED, and queries the phone rows of each
	 * remaining one, keeping only the first row's name and number. Raw contacts without a phone
	 * row are left out, and a contact made of several raw contacts is added once per raw contact.
	 * With no rows the list stays null until the check after the loop, so the method never returns
	 * null.
	 */
	public static ArrayList<Contact> getContactsData(Context context)
	{
		Cursor data = null;
		
		ArrayList<Contact> contacts = null;
		
		try
		{
			final String[] allContactsColumns = new String[] 
			{
					ContactsContract.RawContacts.CONTACT_ID,
					ContactsContract.RawContacts.DELETED
			};
			
			data = context.getContentResolver().query(	ContactsContract.RawContacts.CONTENT_URI, allContactsColumns,
															null, null, 
															null);
			
			if(data.moveToFirst())
			{
				contacts = new ArrayList<Contact>(data.getCount());
				
				do
				{
					if(data.getInt(data.getColumnIndex(ContactsContract.RawContacts.DELETED)) == 0)
					{
						int contactId = data.getInt(
												data.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
						
						// One query per raw contact; this inner cursor is closed before the next
						// raw contact is read.
						Cursor cursor = context.getContentResolver()
																.query(	ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
																		new String[]
																		{
																			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
																			ContactsContract.CommonDataKinds.Phone.NUMBER
																		},
																		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ", 
																		new String[]{String.valueOf(contactId)}, 
																		null);
						
						Contact c = new Contact();
						
						if(cursor.moveToFirst())
						{
							c.name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							
							String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							c.phone = formatPhone(phone);
							
							contacts.add(c);
						}
						cursor.close();
					}
				}
				while(data.moveToNext());
			}
		}
		finally
		{
			if(data != null)
				data.close();
		}
		
		if(contacts == null)
			contacts = new ArrayList<Contact>();
		
		return contacts;
	}
	
	/**
	 * getContactsData runs in doInBackground on a worker thread, and the callback runs in
	 * onPostExecute on the main thread; a null callback just discards the result.
	 */
	public static void getContactsDataAsync(final Context context, final ContactLoaderCallback c)
	{
		class Loader extends AsyncTask<Void, Void, ArrayList<Contact>>
		{
			@Override
			protected ArrayList<Contact> doInBackground(Void... args)
			{
				return getContactsData(context);
			}
			
			@Override
			protected void onPostExecute(ArrayList<Contact> results)
			{
				if(c != null)
					c.getContacts(results);
			}
		}
		
		new Loader().execute();
	}
	
	/**
	 * Reads the whole file into a buffer sized by file.length(). The loop keeps reading until one
	 * read fills the rest of the buffer or the stream reports end of file. Any failure shows the
	 * exception message in a toast and returns null.
	 */
	public static byte[] loadBinaryFile(String path, Context context) 
	{
	    byte[] bytes = null;
	    
	    try 
	    { 
	        File file = new File(path);
	        
	        FileInputStream fis = new FileInputStream(file);
	        
	        byte[] buffer;
	        
	        try
	        { 
	            buffer = new byte[(int)file.length()];
	            
	            int offset = 0;
	            int numRead = 0;
	            
	            while((numRead = fis.read(buffer, offset, buffer.length - offset)) >= 0
	            		&& numRead < (buffer.length - offset))
	            {
	                offset += numRead;
	            }
	        }
	        finally
	        { 
	            fis.close();
	        }
	        
	        bytes = buffer;
	    } 
	    catch (FileNotFoundException e) 
	    { 
	    	Toast.makeText(context, e.getMessage() + "", Toast.LENGTH_SHORT).show();
	    } 
	    catch (IOException e) 
	    { 
	    	Toast.makeText(context, e.getMessage() + "", Toast.LENGTH_SHORT).show();
	    } 
	    catch (Exception e) 
	    { 
	    	Toast.makeText(context, e.getMessage() + "", Toast.LENGTH_SHORT).show();
	    }
	    
	    return bytes;
	} 
	
	/**
	 * Same reading and error handling as the path overload, for a File already at hand.
	 */
	public static byte[] loadBinaryFile(File file, Context context) 
	{
	    byte[] bytes = null;
	    
	    try 
	    { 
	        FileInputStream fis = new FileInputStream(file);
	        
	        byte[] buffer;
	        
	        try
	        { 
	            buffer = new byte[(int)file.length()];
	            
	            int offset = 0;
	            int numRead = 0;
	            
	            while((numRead = fis.read(buffer, offset, buffer.length - offset)) >= 0
	            		&& numRead < (buffer.length - offset))
	            {
	                offset += numRead;
	            }
	        }
	        finally
	        { 
	            fis.close();
	        }
	        
	        bytes = buffer;
	    } 
	    catch (FileNotFoundException e) 
	    { 
	    	Toast.makeText(context, e.getMessage() + "", Toast.LENGTH_SHORT).show();
	    } 
	    catch (IOException e) 
	    { 
	    	Toast.makeText(context, e.getMessage() + "", Toast.LENGTH_SHORT).show();
	    } 
	    catch (Exception e) 
	    { 
	    	Toast.makeText(context, e.getMessage() + "", Toast.LENGTH_SHORT).show();
	    }
	    
	    return bytes;
	} 
	
	/**
	 * Deletes unlocked messages whose sent_date is older than the configured age, taken in the
	 * units of getPosixTime: an age of 86400 with the time at 1000000 gives a cutoff of 913600. An
	 * age of 0 or less turns pruning off and logs 0.
	 */
	static void deleteOldMsgs()
	{
		long t = Preferences.getDeleteOldMsgTime();
		
		int deleted = 0;
		
		if(t > 0)
		{
			long time = Utils.getPosixTime() - t;
			
			MessageManager mgr = new MessageManager(App.getAppContext());
			
			try
			{
				deleted = mgr.deleteObjectFromTable("sent_date < ? and locked = 0 ", new String[]{String.valueOf(time)});
			}
			finally
			{
				mgr.close();
			}
		}
		
		Log.d("Utils", "Usunieto wiadomosci: " + deleted);
	}
	
	/**
	 * Keeps the given array reference as is; the constructor does not copy it.
	 */
	public static class ByteArrayWrapper
	{
		public byte[] datas;
		
		public ByteArrayWrapper(byte[] arr)
		{
			datas = arr;
		}
	}
	
	/**
	 * Builds the tap target as a back stack: addParentStack puts MessageActivity's declared
	 * parents first, then a chat or group MessageActivity intent if data names one. Setting
	 * data._code as the action makes intents for different conversations unequal, so they get
	 * separate PendingIntents rather than one whose extras FLAG_UPDATE_CURRENT overwrites.
	 */
	public static void showNotification2(	final Context context, String title, String text, int smallIconResId, 
																			final GCMIntentService.RefreshData data)
	{
		TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
		
		stackBuilder.addParentStack(MessageActivity.class);
		
		Intent resultIntent = null;
		
		if(data != null)
		{
			boolean add = false;
			
			if(data._target.equals("chat"))
			{
				resultIntent = new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
														.putExtra("chat_id", data._code).setAction(data._code);
				add = true;
			}
			else if(data._target.equals("group"))
			{
				resultIntent = new Intent(context, MessageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
														.putExtra("group_id", data._code).setAction(data._code);
				add = true;
			}
			
			if(add)
				stackBuilder.addNextIntent(resultIntent);
		}
		// Without a conversation to open, the tap opens the groups list.
		if(stackBuilder.getIntentCount() == 0)
			stackBuilder.addNextIntent(new Intent(context, GroupsActivity.class));
		
		PendingIntent resultPendingIntent = 
			    stackBuilder.getPendingIntent(
			        0,
			        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
			    );
		
		Notification notif;
		
			// Every notification gets auto-cancel on tap, number 1 and the default notification
			// sound.
			NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context).setContentText(text).
																			setContentTitle(title).
																			setSmallIcon(smallIconResId).setAutoCancel(true).
																			setNumber(1).setSound(RingtoneManager.
																			getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			
			nBuilder.setContentIntent(resultPendingIntent);
			
			notif = nBuilder.getNotification();
		
		NotificationManager notificationManager = 
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Since Android 8 a notification shows only in a channel.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Creating a channel that already exists does not add a second one, so repeating this
			// on every notification leaves a single channel.
			notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Grupy", NotificationManager.IMPORTANCE_DEFAULT));
			// recoverBuilder rebuilds the compat notification as a platform builder so the channel
			// id can be attached.
			notif = Notification.Builder.recoverBuilder(context, notif).setChannelId(NOTIFICATION_CHANNEL).build();
		}
		
		// The id comes from the current time, so each call normally posts a new notification
		// instead of replacing the previous one.
		notificationManager.notify((int)System.currentTimeMillis(), notif);
	}
}
