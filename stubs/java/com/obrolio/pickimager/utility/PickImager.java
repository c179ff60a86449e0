// Stand-in for the PickImager library (com.obrolio.pickimager): a "Camera"/"Gallery" chooser that
// starts the matching activity for result and, from sendResultToLibrary, hands back the picked
// image as a Bitmap plus the path of the file it was saved to. It does not use the library's
// com.obrolio.pickimager.R (those ids have no real resources).
package com.obrolio.pickimager.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImager {
	public interface SendResultImage {
		void setOnSendResultImage(Bitmap mBitmap, String sdCardPath);
	}

	static final int REQUEST_CAMERA = 7301;
	static final int REQUEST_GALLERY = 7302;

	private Activity activity;
	private SendResultImage callback;
	private File cameraFile;

	public PickImager(Activity activity) {
		this.activity = activity;
	}

	/** Shows the Camera/Gallery chooser. The flag is a library option this stand-in ignores. */
	public void pickImagerDialog(Activity activity, boolean flag, SendResultImage callback) {
		this.activity = activity;
		this.callback = callback;
		new AlertDialog.Builder(activity)
				.setItems(new CharSequence[] { "Camera", "Gallery" }, (dialog, which) -> {
					if (which == 0)
						startCamera();
					else
						start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
				}).show();
	}

	private void startCamera() {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null)
			dir = activity.getFilesDir();
		dir.mkdirs();
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		start(intent, REQUEST_CAMERA);
	}

	private void start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No app found to pick an image", Toast.LENGTH_SHORT).show();
		}
	}

	/** Call from onActivityResult; other request codes and non-OK results are ignored. */
	public void sendResultToLibrary(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY))
			return;
		File file = requestCode == REQUEST_CAMERA ? cameraFile : copyToCache(data == null ? null : data.getData());
		String path = file != null && file.length() > 0 ? file.getAbsolutePath() : null;
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (callback != null)
			callback.setOnSendResultImage(bitmap, path);
	}

	private File copyToCache(Uri uri) {
		if (uri == null)
			return null;
		File out = new File(activity.getCacheDir(), "PICK_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
				OutputStream os = new FileOutputStream(out)) {
			if (in == null)
				throw new FileNotFoundException(uri.toString());
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				os.write(buffer, 0, n);
			return out;
		} catch (IOException | SecurityException e) {
			out.delete();
			return null;
		}
	}
}
