/*
 * Checks the activity's behaviour outside queries: button wiring, the text-to-speech data check
 * and its two outcomes, and the rules for speaking the field. It also covers the clear button's ad
 * counter, the double back press to exit and the options menu. Robolectric's main looper is
 * paused, so delayed posts such as spot ads run only when a test moves the clock with idle. Ads
 * are counted through the log line the SpotManager stub writes each time one is shown.
 */
package com.prinetec.yinghanhuyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import java.time.Duration;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YinghanHuyiTest {
	/**
	 * Kept so a test can drive later lifecycle steps itself, such as destroy.
	 */
	private ActivityController<YinghanHuyi> controller;
	private YinghanHuyi activity;
	private EditText field;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(YinghanHuyi.class).setup();
		activity = controller.get();
		field = activity.findViewById(R.id.myEditText1);
	}

	private void idle(int seconds) {
		// Advances the looper's clock by the given seconds and runs every message that falls due,
		// while idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private int spotAdsShown() {
		// Counts log lines under the stub's tag, one per showSpotAds call, and the count builds up
		// over a test unless ShadowLog is cleared.
		return ShadowLog.getLogsForTag("SpotManager").size();
	}

	// Answers the voice-data check that onCreate started.
	private void voiceCheck(int result) {
		// Takes the voice-data request that onCreate started and answers it with the given result
		// code and no data intent.
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(check.intent, result, null);
		// Lets anything the result handler posted to the main looper run before the test goes on.
		idle(0);
	}

	private void press(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void startWiresButtonsChecksVoiceDataAndShowsSpotAdAfterTenSeconds() {
		for (int id : new int[] {R.id.query, R.id.reset, R.id.speake}) {
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		}
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		assertEquals(99, check.requestCode);
		// Nine seconds then one more pins the start-up ad to exactly the ten-second mark counted
		// from setup.
		idle(9);
		assertEquals(0, spotAdsShown());
		idle(1);
		assertEquals(1, spotAdsShown());
	}

	@Test
	public void voiceDataPassCreatesUsEnglishEngineReleasedAtDestroy() {
		voiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Robolectric does not call onInit itself, so the test reports success to make the
		// activity choose the language.
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.US, engine.getCurrentLanguage());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Destroying the activity must shut the engine down.
		controller.destroy();
		assertTrue(engine.isShutdown());
	}

	@Test
	public void voiceDataMissingOffersDownload() {
		voiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void clearEmptiesFieldAndShowsSpotAdOnEveryFourthPress() {
		// Lets the start-up ad run first, then clears the log so only ads caused by reset presses
		// are counted.
		idle(10);
		ShadowLog.clear();
		field.setText("hello");
		press(R.id.reset);
		assertEquals("", field.getText().toString());
		assertTrue(field.hasFocus());
		press(R.id.reset);
		press(R.id.reset);
		// Three presses plus two seconds show nothing, so presses one to three schedule no ad.
		idle(2);
		assertEquals(0, spotAdsShown());
		press(R.id.reset);
		// The fourth press's ad comes due two seconds after it: none after one second, one after
		// the second.
		idle(1);
		assertEquals(0, spotAdsShown());
		idle(1);
		assertEquals(1, spotAdsShown());
	}

	@Test
	public void speakSaysEnglishAndRefusesChinese() {
		voiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		field.setText("good morning");
		press(R.id.speake);
		assertEquals("good morning", engine.getLastSpokenText());
		field.setText("hi 你好");
		// One Chinese character refuses the whole text, so the spoken list still holds only "good
		// morning".
		press(R.id.speake);
		assertEquals("亲，不支持中文发音哦", ShadowToast.getTextOfLatestToast());
		assertEquals(1, engine.getSpokenTextList().size());
		field.setText("");
		// An empty field both toasts a prompt and speaks "please input" through the engine.
		press(R.id.speake);
		assertEquals("请   输   入", ShadowToast.getTextOfLatestToast());
		assertEquals("please input", engine.getLastSpokenText());
	}

	@Test
	public void speakWithoutVoiceDataToasts() {
		voiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		field.setText("hello");
		// Here the check failed, so pressing speak gives the missing-language-pack toast instead
		// of speech.
		press(R.id.speake);
		assertEquals("亲，您的手机没有相关的语言包哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyAsksOnceThenFinishesWithinTwoSeconds() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The clock never moves between the presses, so the second one falls inside the two-second
		// window and finishes the activity.
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuAboutShowsGbkTextAndExitFinishes() {
		// RoboMenu lets onCreateOptionsMenu fill a menu without a real action bar, and the items
		// are looked up by the ids 1 (about) and 2 (exit).
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		activity.onOptionsItemSelected(menu.findItem(1));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("英汉互译", shadowOf(about).getTitle().toString());
		// Only the start of the message is compared, enough to show the about text comes out as
		// readable Chinese.
		assertTrue(shadowOf(about).getMessage().toString().startsWith("英汉互译 1.0\n输入英文单词"));
		activity.onOptionsItemSelected(menu.findItem(2));
		assertTrue(activity.isFinishing());
	}
}
