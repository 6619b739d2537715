/*
 * Launches the camera app once and turns its result into a QR code string. The thumbnail bitmap
 * returned in the "data" extra is copied into ARGB pixels, binarised, and read by zxing's
 * QRCodeReader. Every failure path ends the same way: a cancelled capture, missing extras, no
 * bitmap, or no code found. Each shows a toast and returns RESULT_CANCELED, and the activity
 * always finishes after that single result.
 */
package norratix.groups_only;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a group's QR code: takes a picture with the camera app and decodes it (zxing). Returns
 * RESULT_OK with the code in PARAM_QR_CODE, or RESULT_CANCELED.
 */
public class QrCodesActivity extends Activity
{
	public static final String PARAM_QR_CODE = "param_qr_code";

	private static final int REQUEST_PICTURE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Skipped on recreation, for example after rotation, so a second camera request isn't
		// launched while the first is pending.
		if(savedInstanceState == null)
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String code = null;
		if(resultCode == RESULT_OK && data != null && data.getExtras() != null)
			code = decode((Bitmap) data.getExtras().get("data"));
		if(code != null)
			setResult(RESULT_OK, new Intent().putExtra(PARAM_QR_CODE, code));
		else
		{
			Toast.makeText(this, R.string.groups_join_a_qr_error, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	static String decode(Bitmap picture)
	{
		if(picture == null)
			return null;
		// One ARGB int per pixel, row after row with a stride equal to the width, as
		// RGBLuminanceSource reads them.
		int[] pixels = new int[picture.getWidth() * picture.getHeight()];
		picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
		try
		{
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
		}
		catch(ReaderException e)
		{
			// ReaderException covers a code not found, a bad checksum and a bad format; all of
			// them become null, so the caller shows the error toast.
			return null;
		}
	}
}
