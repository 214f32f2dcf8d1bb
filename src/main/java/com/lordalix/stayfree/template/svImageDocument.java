/*
 * A click on a form button records the file tag and image button the photo belongs to, then opens
 * a chooser. The camera or gallery result returns through onActivityResult, which reads the
 * picture, shrinks it, writes it over the tag's file and shows it in the recorded button.
 * gPhotoTag and gPhotoID are the state shared between the click and the result. They are saved
 * with the instance state, so a result still finds them after the screen is recreated.
 */
package com.lordalix.stayfree.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.lordalix.stayfree.utils.svUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Form base whose buttons take a document's photo: from the camera or the gallery, saved as a
 * JPEG at svUtils.getFilePathAppended(tag) and shown in the form's image button.
 * bOnlyGallery offers only the gallery, bAllowGallery false only the camera; gUsePathDirect takes
 * a gallery picture from its own file path rather than through the content resolver.
 */
public class svImageDocument extends svUITemplate {

	// The longer side of a saved picture; 1024x768 stays under every caller's upload limit.
	protected static final int eMaxImageSide = 1024;

	protected boolean gUsePathDirect = false;
	protected boolean bOnlyGallery = false;
	protected boolean bAllowGallery = true;

	String gPhotoTag;
	int gPhotoID;

	protected View.OnClickListener getOnClickDoSomething(final int pButtonID, final String pTag, final int pImageID) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				selectImage(pTag, pImageID);
			}
		};
	}

	private void selectImage(final String pTag, int pImageID) {
		// Stored here rather than passed along, since the picked photo only arrives later in
		// onActivityResult.
		gPhotoTag = pTag;
		gPhotoID = pImageID;
		final CharSequence[] lOptions;
		if (bOnlyGallery) {
			lOptions = new CharSequence[]{"Choose from Gallery", "Cancel"};
		} else if (!bAllowGallery) {
			lOptions = new CharSequence[]{"Take Photo", "Cancel"};
		} else {
			lOptions = new CharSequence[]{"Take Photo", "Choose from Gallery", "Cancel"};
		}
		AlertDialog.Builder lBuilder = new AlertDialog.Builder(this);
		lBuilder.setTitle("Add Photo!");
		lBuilder.setItems(lOptions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface pDialog, int pItem) {
				// Options are matched by their text, not by position, so one handler serves all
				// three lists, where "Choose from Gallery" sits at index 0 or 1.
				if (lOptions[pItem].equals("Take Photo")) {
					Intent lIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes straight to the tag's file, which is why request 1 later
					// decodes that same path.
					lIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(svUtils.getFilePathAppended(pTag))));
					startActivityForResult(lIntent, 1);
				} else if (lOptions[pItem].equals("Choose from Gallery")) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
				} else {
					pDialog.dismiss();
				}
			}
		});
		lBuilder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no recorded tag, leaves the current image and file as
		// they were.
		if (resultCode != RESULT_OK || gPhotoTag == null) {
			return;
		}
		String lPath = svUtils.getFilePathAppended(gPhotoTag);
		try {
			Bitmap lBitmap = null;
			if (requestCode == 1) {
				lBitmap = BitmapFactory.decodeFile(lPath);
			} else if (requestCode == 2 && data != null && data.getData() != null) {
				Uri lUri = data.getData();
				// A file: URI already holds the path; any other URI is looked up in the media
				// store's DATA column.
				if (gUsePathDirect) {
					String lPicked = lUri.getPath();
					if (!"file".equals(lUri.getScheme())) {
						String[] lColumn = {MediaStore.Images.Media.DATA};
						Cursor lCursor = getContentResolver().query(lUri, lColumn, null, null, null);
						lCursor.moveToFirst();
						lPicked = lCursor.getString(lCursor.getColumnIndex(lColumn[0]));
						lCursor.close();
					}
					lBitmap = BitmapFactory.decodeFile(lPicked);
				} else {
					InputStream lIn = getContentResolver().openInputStream(lUri);
					lBitmap = BitmapFactory.decodeStream(lIn);
					lIn.close();
				}
			}
			if (lBitmap == null) {
				sendStatusMessage("Unable to read the photo.");
				return;
			}
			int lWidth = lBitmap.getWidth();
			int lHeight = lBitmap.getHeight();
			// The picture is never enlarged: 4000x3000 gives scale min(1, 1024/4000) = 0.256 and
			// is saved as 1024x768, while 800x600 keeps scale 1 and its size but is still
			// re-encoded.
			float lScale = Math.min(1f, ((float) eMaxImageSide) / Math.max(lWidth, lHeight));
			lBitmap = Bitmap.createScaledBitmap(lBitmap, Math.round(lWidth * lScale), Math.round(lHeight * lScale), true);
			// Both sources end up in the tag's file, so a gallery pick is copied there as a JPEG
			// at quality 85, replacing any earlier photo for that tag.
			OutputStream lOut = new FileOutputStream(lPath);
			lBitmap.compress(Bitmap.CompressFormat.JPEG, 85, lOut);
			lOut.flush();
			lOut.close();
			((ImageButton) findViewById(gPhotoID)).setImageBitmap(lBitmap);
		} catch (Exception e) {
			// Any read, decode or write failure ends here with the same message as an unreadable
			// picture.
			e.printStackTrace();
			sendStatusMessage("Unable to read the photo.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("PhotoTag", gPhotoTag);
		savedInstanceState.putInt("PhotoID", gPhotoID);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		gPhotoTag = savedInstanceState.getString("PhotoTag");
		gPhotoID = savedInstanceState.getInt("PhotoID");
	}
}
