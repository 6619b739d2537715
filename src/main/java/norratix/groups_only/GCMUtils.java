package norratix.groups_only;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

/**
 * Wrappers around GCMRegistrar for registering this device.
 */
public class GCMUtils {

	//Sender id
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    //LogTag
    private static final String TAG = "GCMUtils";
	
    //Registers device in GCM
    public static String registerInGCM(Context context) {
    	//chech if everything is ok
    	GCMRegistrar.checkDevice(context);
    	// These checks throw if the device or the manifest does not support GCM.
    	GCMRegistrar.checkManifest(context);
    	final String regId = GCMRegistrar.getRegistrationId(context);
    	//if not registered - register
    	if (regId.equals("")) {	
    		// Registration is asynchronous: the id read on return may not yet be the new one, and
    		// it reaches the server through onRegistered.
    		GCMRegistrar.register(context, GCM_SENDER_ID);
    		Log.v(TAG, "Registration");
    	} else {
    		Log.v(TAG, "Already registred");
    	}
    	
    	//return registration id
    	return GCMRegistrar.getRegistrationId(context);
    }
    
    //Unregisters device in GCM
    public static void unregisterInGCM(Context context) {
    	//get registration id
    	final String regId = GCMRegistrar.getRegistrationId(context);
    	//if registered - unregister
    	if (!regId.equals("")) {
    		// Also asynchronous; the server is told in onUnregistered.
    		GCMRegistrar.unregister(context);
    		Log.v(TAG, "Unregistration");
    	} else {
    		Log.v(TAG, "Already unregistred");
    	}
    }
    
    //Get GCM token
    public static String getGCMToken(Context context) {
    	final String token = GCMRegistrar.getRegistrationId(context);
    	return token;
    }
}
