/*
 * Drives ExternalManager's voice input on an activity that is built but not started. OnRecv 19
 * with an edit first asks for the microphone and, once the permission is granted, starts speech
 * recognition. OnRecv 20 returns the request code of that start, and OnRecv 21 with a text sets
 * the text into the edit. The grant has to come between the two calls with 19.
 */
package kr.co.cyvero.supplybox.external;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.speech.RecognizerIntent;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.axEdit;

import kr.co.cyvero.supplybox.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Voice input for the stock search (OnRecv 19..21): the microphone first, then the recogniser's text. */
@RunWith(RobolectricTestRunner.class)
public class ExternalManagerTest {
	@Test
	public void voiceInputAsksForTheMicrophoneThenFillsTheSearchEdit() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The layout is set up before the axEdit is built.
		AxisLayout.initializeLayout(540, 923, 540, 923);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		ExternalManager external = new ExternalManager(ctx, new ExternalInterface(main));
		fmProperties.foLayoutProperties p = new fmProperties.foLayoutProperties();
		p.m_rect = new Rect(0, 0, 300, 60);
		axEdit edit = new axEdit(ctx, p, p.m_rect);

		external.OnRecv(19, edit);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		// Without the grant, the activity started for a result carries request code 1002.
		assertEquals("the permission screen, not the recogniser", 1002, shadowOf(main).getNextStartedActivityForResult().requestCode);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		external.OnRecv(19, edit);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
		// The recogniser was started with the same request code that OnRecv(20) returns.
		assertEquals(external.OnRecv(20, null), started.requestCode);
		external.OnRecv(21, "삼성전자");
		assertEquals("삼성전자", edit.getData());
	}
}
