/*
 * Drives ActivityEditImage under Robolectric on a gray JPEG written to the cache directory, whose
 * path goes in the "path" extra. It covers the colour swatches, the text overlay made through
 * ActivityAddWord and ActivityInWord, retaking with the fake camera from Camera, and saving.
 * Robolectric only records the screens an activity starts, so each test builds the next screen
 * from the recorded intent and hands that screen's result back by hand with receiveResult.
 * Variable.cache is replaced at the start of each test, so the cache assertions at the end see
 * only entries made by that test.
 */
package com.valsavik.HouseInspection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.LruCache;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityAddWord;
import com.valsavik.HouseInspection.activity.ActivityEditImage;
import com.valsavik.HouseInspection.activity.ActivityInWord;
import com.valsavik.HouseInspection.util.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EditImageTest extends AppTestBase {

	@Test
	public void colourTextRetakeAndSave() throws Exception {
		// A fresh 16-entry cache, so the final cache lookup can only find what this test's save
		// put there.
		Variable.cache = new LruCache<String, Bitmap>(16); // ActivityWelcome's image cache
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		// A 160x120 JPEG filled with gray, at quality 90; the editor loads it from the path extra
		// below.
		Camera.writePicture(photo, Color.GRAY);
		ActivityEditImage edit = Robolectric.buildActivity(ActivityEditImage.class,
				new Intent().putExtra("path", photo.getPath())).setup().visible().get();

		// Tapping yellow shows the yellow_w resource on that swatch while red keeps its plain
		// drawable; swatch compares the resource each drawable was created from.
		click(edit, R.id.iv_activity_edit_image_yellow);
		assertEquals(R.drawable.yellow_w, swatch(edit, R.id.iv_activity_edit_image_yellow));
		assertEquals(R.drawable.red, swatch(edit, R.id.iv_activity_edit_image_red));

		click(edit, R.id.tv_activity_edit_image_word);
		// The editor asked for ActivityAddWord with startActivityForResult; the recorded request
		// gives the intent to build it and, later, the intent to answer.
		ShadowActivity.IntentForResult toWord = shadowOf(edit).getNextStartedActivityForResult();
		ActivityAddWord word = Robolectric.buildActivity(ActivityAddWord.class, toWord.intent).setup().visible().get();
		click(word, R.id.tv_activity_add_word_content);
		ShadowActivity.IntentForResult toIn = shadowOf(word).getNextStartedActivityForResult();
		ActivityInWord in = Robolectric.buildActivity(ActivityInWord.class, toIn.intent).setup().get();
		((EditText) in.findViewById(R.id.et_activity_in_word)).setText("墙面裂缝");
		click(in, R.id.tv_activity_in_word_sure);
		// Delivers the text screen's result code and data to ActivityAddWord, as onActivityResult
		// would receive them after ActivityInWord finishes.
		shadowOf(word).receiveResult(toIn.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		assertEquals("墙面裂缝", text(word, R.id.tv_activity_add_word_content));
		click(word, R.id.iv_activity_add_word_white);
		assertEquals(Color.WHITE, ((TextView) word.findViewById(R.id.tv_activity_add_word_content)).getCurrentTextColor());
		click(word, R.id.iv_activity_add_word_gou);
		assertTrue(word.isFinishing());
		// the photo with the text on it, as large as it was shown, replaces the file
		assertEquals(word.findViewById(R.id.iv_activity_add_word_content).getWidth(), BitmapFactory.decodeFile(photo.getPath()).getWidth());
		// Same hand-off one level up: the text screen's result goes back to the editor that
		// started it.
		shadowOf(edit).receiveResult(toWord.intent, shadowOf(word).getResultCode(), shadowOf(word).getResultIntent());

		// Until install registers a camera activity for ACTION_IMAGE_CAPTURE and a media provider,
		// nothing answers a capture request, as the second test checks.
		Camera.install();
		click(edit, R.id.iv_activity_edit_image_retake);
		// Writes a blue picture to the EXTRA_OUTPUT file of the capture request and answers it
		// with RESULT_OK.
		File retaken = Camera.takePhoto(edit, Color.BLUE);

		click(edit, R.id.tv_activity_edit_image_save);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// After a retake, the saved result points at the new camera file rather than the original
		// photo, and that path is put in the cache.
		assertEquals(retaken.getPath(), shadowOf(edit).getResultIntent().getStringExtra("path"));
		assertNotNull(Variable.cache.get(retaken.getPath()));
	}

	/**
	 * Without a camera the retake only toasts and starts nothing; a cancelled capture leaves the
	 * original photo as the one that is saved.
	 */
	@Test
	public void retakeWithoutCameraOrCancelledKeepsThePhoto() throws Exception {
		Variable.cache = new LruCache<String, Bitmap>(16);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		Camera.writePicture(photo, Color.GRAY);
		ActivityEditImage edit = Robolectric.buildActivity(ActivityEditImage.class,
				new Intent().putExtra("path", photo.getPath())).setup().visible().get();
		click(edit, R.id.iv_activity_edit_image_retake);
		assertEquals("没有系统相机", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivityForResult());

		Camera.install();
		click(edit, R.id.iv_activity_edit_image_retake);
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		// A cancelled capture comes back with no data intent at all.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		click(edit, R.id.tv_activity_edit_image_save);
		assertEquals(photo.getPath(), shadowOf(edit).getResultIntent().getStringExtra("path"));
		assertNotNull(Variable.cache.get(photo.getPath()));
	}

	/**
	 * Returns the resource id a swatch's drawable was created from, read through its Robolectric
	 * shadow, so it can be compared with R.drawable constants.
	 */
	private static int swatch(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
