/*
 * Wraps one MediaRecorder per instance. start builds the output path, sets up mic, 3GP and AMR-NB,
 * and begins recording; stop finalises the file and releases the recorder. Calls are meant to
 * alternate: start, then stop.
 */
package norratix.groups_only.media;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import norratix.groups_only.App;

/**
 * Records the microphone to a 3GP file in the app's external files folder.
 */
public class AudioRecorder
{
	public static final String EXTENSION = ".3gp";

	private MediaRecorder recorder = null;

	/**
	 * Starts recording to baseName + EXTENSION and returns the file's full path.
	 */
	public String start(String baseName) throws IOException
	{
		File dir = App.getAppContext().getExternalFilesDir(null);
		// Falls back to internal storage when external storage isn't available, for example when
		// it is unmounted.
		if(dir == null)
			dir = App.getAppContext().getFilesDir();
		// An existing directory is fine: mkdirs then just returns false.
		dir.mkdirs();
		String path = new File(dir, baseName + EXTENSION).getAbsolutePath();

		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder needs this order: source, format, encoder, output file, prepare, start.
		// Any other order throws IllegalStateException.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
		return path;
	}

	public void stop() throws IOException
	{
		if(recorder != null)
		{
			recorder.stop();
			recorder.release();
			// Cleared so a repeated stop does nothing.
			recorder = null;
		}
	}
}
