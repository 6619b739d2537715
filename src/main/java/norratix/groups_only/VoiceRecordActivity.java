/*
 * Records a voice clip, plays it back and returns its file path to the calling activity.
 * onClickHandler moves between three button states (idle, recording and playing), which initData,
 * startRecording, startPlaying and stopRecording set by only enabling or disabling buttons. While
 * recording or playing, a TimeThread posts the elapsed milliseconds to a TimerHandler once a
 * second. Stop, playback completion and onDestroy end the thread through killTimer. The accept
 * button returns the last recorded path under VOICE_FILE_PATH.
 */
package norratix.groups_only;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;

import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.media.AudioRecorder;

public class VoiceRecordActivity extends GPSActivity implements MediaPlayer.OnCompletionListener
{
	/**
	 * Extra key under which the result Intent carries the recorded file path.
	 */
	public final static String VOICE_FILE_PATH = "voice_file_path";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.voice_record_activity);
        
        getSupportActionBar().setTitle(R.string.voice_recorder_a_title);
        
		bindViews();
		createData();
		initData();
	}
	
	@Override
	public void onDestroy()
	{
		// Stops the timer first so no more messages reach the handler, then releases the player
		// and stops any recording still running; a failure to stop the recorder is ignored as the
		// activity is closing.
		super.onDestroy();
		
		killTimer();
		releaseData();
		
		if(recorder != null)
		{
			try
			{
				recorder.stop();
			}
			catch(IOException e)
			{
				
			}
			recorder = null;
		}
	}
	
	private void bindViews()
	{
		record = (Button)findViewById(R.id.voice_recorder_button_record);
		stop = (Button)findViewById(R.id.voice_recorder_button_stop);
		play = (Button)findViewById(R.id.voice_recorder_button_play);
		accept = (Button)findViewById(R.id.voice_recorder_button_accept);
		time = (TextView)findViewById(R.id.voice_recorder_time);
	}
	
	private void createData()
	{
		handler = new TimerHandler(this);
		mp = new MediaPlayer();
	}
	
	/**
	 * Idle state: play and stop start disabled because there is no recording yet to play or stop.
	 */
	private void initData()
	{
		stop.setEnabled(false);
		play.setEnabled(false);
		time.setText("00:00:00");
	}
	
	private void startRecording()
	{
		record.setEnabled(false);
		stop.setEnabled(true);
		play.setEnabled(false);
		accept.setEnabled(false);
	}
	
	/**
	 * Common end state for recording and playback; it also serves as the fallback after any
	 * failure.
	 */
	private void stopRecording()
	{
		record.setEnabled(true);
		stop.setEnabled(false);
		play.setEnabled(true);
		accept.setEnabled(true);
	}
	
	private void startPlaying()
	{
		record.setEnabled(false);
		stop.setEnabled(true);
		play.setEnabled(false);
		accept.setEnabled(false);
		time.setText("00:00:00");
	}
	
	private void releaseData()
	{
		if(mp != null)
		{
			if(mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}
	}
	
	/**
	 * Clears running so the thread leaves its loop after its current sleep, then joins it,
	 * retrying if interrupted, so this can block for about a second. synchronized stops two
	 * callers from joining the same thread at once.
	 */
	private synchronized void killTimer()
	{
		if(timeThread != null)
		{
			timeThread.running = false;
			
			// wait until the timer thread has finished
			while(timeThread != null)
			{
				try 
				{
					timeThread.join();
					timeThread = null;
				}
				catch(InterruptedException e) 
				{
					
				}
			}
		}
	}
	
	public void onClickHandler(View widget)
	{
		switch(widget.getId())
		{
			case R.id.voice_recorder_button_record :
				
				try 
				{
					startRecording();
					
					recorder = new AudioRecorder();
					
					// AudioRecorder.start receives the current time in milliseconds as a name and
					// returns the path of the file it writes; path changes only if start succeeds.
					path = recorder.start(String.valueOf(System.currentTimeMillis()));
					
					timeThread = new TimeThread();
					timeThread.start();
					
					Toast.makeText(this, getString(R.string.voice_recorder_a_record_start), 
																Toast.LENGTH_SHORT).show();
				} 
				catch (IOException e) 
				{
					// On failure the buttons return to idle, and play stays usable only if an
					// earlier recording left a path.
					recorder = null;
					stopRecording();
					play.setEnabled(path != null);
				}
				break;
				
			case R.id.voice_recorder_button_play :
				
				try
				{
					startPlaying();
					
					// reset clears the previous data source so the same MediaPlayer can replay;
					// prepare is synchronous and throws IOException if the file cannot be read.
					mp.reset();
					mp.setOnCompletionListener(this);
					mp.setDataSource(path);
					mp.prepare();
		    		mp.start();
		    		
		    		timeThread = new TimeThread();
					timeThread.start();
				}
				catch (IllegalArgumentException e)
				{
					// Any setup failure returns the buttons to idle before the timer is started.
					e.printStackTrace();
					stopRecording();
			    }
				catch (SecurityException e) 
				{
					e.printStackTrace();
					stopRecording();
			    }
				catch (IllegalStateException e)
				{
					e.printStackTrace();
					stopRecording();
			    }
				catch (IOException e)
				{
					e.printStackTrace();
					stopRecording();
			    }
				break;
				
			case R.id.voice_recorder_button_stop :
				
				try
				{
					// Stop serves both modes: it ends an active recording, halts playback, then
					// stops the timer.
					if(recorder != null)
					{
						recorder.stop();
						recorder = null;
					}
					if(mp.isPlaying())
						mp.stop();
					
					killTimer();
					stopRecording();
				}
				catch(IOException e)
				{
					
				}
				break;
				
			case R.id.voice_recorder_button_accept :
				
				// Without a recording no result is set, so the caller gets the default
				// RESULT_CANCELED.
				if(path != null)
				{
					Intent i = new Intent();
					i.putExtra(VOICE_FILE_PATH, path);
					setResult(RESULT_OK, i);
				}
				
				finish();
				break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem v)
	{
		switch(v.getItemId())
		{
		case R.id.menu_back_button :
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(v);
	}

	/**
	 * Runs when playback reaches its end: the timer stops, a zero elapsed time is sent to the
	 * handler, and the buttons go back to idle.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) 
	{
		killTimer();
		
		Message.obtain(handler, 0, Long.valueOf(0)).sendToTarget();
		
		stopRecording();
	}
	
	/**
	 * Measures from the moment run starts. Each message carries what 0 and the elapsed
	 * milliseconds as a Long, so after about three seconds obj is roughly 3000.
	 */
	private class TimeThread extends Thread
	{
		private long startTime = 0;
		
		/**
		 * Cleared by killTimer from another thread to end the loop.
		 */
		boolean running = true;
		
		@Override
		public void run()
		{
			startTime = System.currentTimeMillis();
		
			// report the elapsed time once per second
			while(running)
			{
				try
				{
					sleep(1000);
				}
				catch(InterruptedException e) 
				{
					
				}
				
				Long curTime = System.currentTimeMillis() - startTime;
				
				Message.obtain(handler, 0, curTime).sendToTarget();
			}
		}
	}
	
	private Button record = null;
	private Button stop = null;
	private Button play = null;
	private Button accept = null;
	
	TextView time = null;
	
	private AudioRecorder recorder = null;
	
	private MediaPlayer mp = null;
	
	private String path = null;
	
	private TimeThread timeThread = null;
	private Handler handler = null;
	
}
