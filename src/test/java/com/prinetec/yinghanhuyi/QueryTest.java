/*
 * Runs the activity's whole query flow against the local DictServer. Each test starts the server
 * on a free port, routes plain HTTP through it and builds the activity. It then types into the
 * field, clicks query and waits for the worker thread's result to reach the main looper. Finally
 * it checks which panels show and what text they hold. The proxy properties apply to the whole
 * JVM, so stop clears them after every test.
 */
package com.prinetec.yinghanhuyi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import dict.DictServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The app keeps its dictionary URL; the JVM's proxy settings send the request to the local replacement.
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	private HttpServer server;
	private YinghanHuyi activity;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and the real one is read back from the server's
		// address for the proxy setting.
		server = DictServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		activity = Robolectric.buildActivity(YinghanHuyi.class).setup().get();
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// A delay of 0 closes the server at once, and the next test starts a fresh server of its
		// own.
		server.stop(0);
	}

	private void query(String text) {
		((EditText) activity.findViewById(R.id.myEditText1)).setText(text);
		activity.findViewById(R.id.query).performClick();
	}

	// The page is fetched on a worker thread, which hands the result to the main looper.
	private void awaitResult() throws InterruptedException {
		// Sleeps in 10 ms steps, at most 500 times (about 5 seconds), while the main looper has
		// nothing queued, and the worker's post ends the wait early. On timeout idle still runs,
		// and the assertions then see the unchanged views.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Runs the posted result on the test thread, so the views are updated before anything is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listedPhraseFillsAllThreePanels() throws InterruptedException {
		// The spaces must not stop the match, since DictServer trims and lower-cases q before
		// looking it up.
		query("  ice cream ");
		// The click alone changes nothing: the panel shows only once the posted result has run.
		assertEquals(View.GONE, visibility(R.id.tv_html1));
		awaitResult();
		assertEquals(View.VISIBLE, visibility(R.id.tv_html1));
		assertEquals(View.VISIBLE, visibility(R.id.tv_html2));
		assertEquals(View.VISIBLE, visibility(R.id.tv_html3));
		assertEquals(View.GONE, visibility(R.id.tv_error));
		assertEquals("ice cream [ˌaɪs ˈkriːm]\nn. 冰淇淋", text(R.id.tv_html_txt1));
		assertEquals("1、ice cream冰淇淋 ; 雪糕 ; \n2、ice cream cone 蛋卷冰淇淋\n", text(R.id.tv_html_txt2));
		assertEquals("1、She likes ice cream.\n她喜欢冰淇淋。\n", text(R.id.tv_html_txt3));
	}

	@Test
	public void unlistedWordShowsOnlyTheErrorPanel() throws InterruptedException {
		// A found word first fills the panels, so the second, unlisted query must also hide what
		// the first one showed.
		query("hello");
		awaitResult();
		query("zzyzx");
		awaitResult();
		assertEquals(View.VISIBLE, visibility(R.id.tv_error));
		assertEquals(View.GONE, visibility(R.id.tv_html1));
	}

	@Test
	public void wordWithoutWebOrExampleSectionsShowsItsMeaning() throws InterruptedException {
		// The expected visibility relies on words.txt listing colour with its meanings only, so
		// its page has neither the tWebTrans nor the bilingual section.
		query("colour");
		awaitResult();
		assertEquals(View.VISIBLE, visibility(R.id.tv_html1));
		assertEquals(View.GONE, visibility(R.id.tv_html2));
		assertEquals(View.GONE, visibility(R.id.tv_html3));
		assertEquals(View.GONE, visibility(R.id.tv_error));
	}

	@Test
	public void blankFieldToastsAndMakesNoRequest() {
		// No awaitResult is needed, because blank input is refused with a toast before any
		// request, so no reply can ever show the error panel.
		query("   ");
		assertEquals("查询内容为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(R.id.tv_error));
	}
}
