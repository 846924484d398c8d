/*
 * Looks up English or Chinese text: a query click URL-encodes the typed text, fetches a dictionary
 * results page with Jsoup on a background thread, and loadData parses that page into up to three
 * panels (basic meanings, web translations, bilingual sentences) or an error panel. Speech depends
 * on a voice data check started in onCreate; onActivityResult sets tts_id and creates the
 * TextToSpeech engine only when the check passes, and the speak button reads tts_id before using
 * tts. Interstitial ads are preloaded at start, shown ten seconds later and again on every fourth
 * reset press. Back must be pressed twice within two seconds to exit, and the About menu item
 * shows text read from a raw resource decoded as GBK.
 */
package com.prinetec.yinghanhuyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotManager;

import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YinghanHuyi extends Activity implements View.OnClickListener {
	private ImageView query;
	private ImageView reset;
	private ImageView speak;
	private EditText mETinfo;
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout error1;
	private TextView jindu;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime; 
	private TextToSpeech tts;
    /**
     * Request code that ties the voice data check started in onCreate to its result in
     * onActivityResult.
     */
    int MY_DATA_CHECK_CODE = 99;
    /**
     * 0 after the check passes, 1 when it fails; at 1 the speak button shows a toast instead of
     * calling tts.
     */
    private int tts_id = 0;
    /**
     * Counts reset presses and wraps to 0 at 4, so each fourth press schedules an interstitial ad.
     */
    private int press_num = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		query = (ImageView) findViewById(R.id.query);
		reset = (ImageView) findViewById(R.id.reset);
		speak = (ImageView) findViewById(R.id.speake);
		mETinfo = (EditText) findViewById(R.id.myEditText1);
		jindu = (TextView) findViewById(R.id.tv_jindu);
		txt1 = (TextView) findViewById(R.id.tv_html_txt1);
		txt2 = (TextView) findViewById(R.id.tv_html_txt2);
		txt3 = (TextView) findViewById(R.id.tv_html_txt3);
		rl1 = (RelativeLayout) findViewById(R.id.tv_html1);
		rl2 = (RelativeLayout) findViewById(R.id.tv_html2);
		rl3 = (RelativeLayout) findViewById(R.id.tv_html3);
		error1 = (RelativeLayout) findViewById(R.id.tv_error);
		
		query.setOnClickListener(this);
		reset.setOnClickListener(this);
		speak.setOnClickListener(this);
        // Asks the platform speech engine whether its voice data is installed; the answer arrives
        // in onActivityResult under MY_DATA_CHECK_CODE.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
        
        // Initialises the ad library and preloads an interstitial, which the delayed task below
        // shows 10000 ms after creation.
        AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        SpotManager.getInstance(this).loadSpotAds();
        
        new Handler().postDelayed(new Runnable(){
			public void run()
			{
				SpotManager.getInstance(YinghanHuyi.this).showSpotAds(YinghanHuyi.this);
				
			}},10000);
	}
	
    @Override
    protected void onActivityResult(
        int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_DATA_CHECK_CODE) {
            // On a pass the engine is built and its language is set in ttsInitListener once it
            // binds; any other result offers the platform's voice data install screen, and the
            // skip button's null listener just closes the dialog.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            	tts_id = 0;
				tts = new TextToSpeech(this,ttsInitListener);
            }
            else {
            	tts_id = 1;
                AlertDialog.Builder ad=new AlertDialog.Builder(this);
              	ad.setTitle("温馨提示");
              	ad.setIcon(R.drawable.icon);
              	ad.setMessage("您的手机没有相关的语言包，将不支持发音功能。您可以选择下载按钮下载相关的语言包，该语言包由Google Play官方提供，请放心下载。");
              	ad.setPositiveButton("下载",new DialogInterface.OnClickListener() {
              		public void onClick(DialogInterface dialog, int whichButton) {
    					Intent installIntent = new Intent();
    					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
    					startActivity(installIntent);							
              		}
              	});
              	ad.setNegativeButton("跳过", null);
              	ad.show();
 
            }
        }
    }
	
	/**
	 * Runs when the engine finishes binding and sets US English whatever status it reports.
	 */
	private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {  
		  
		//Implements TextToSpeech.OnInitListener.
		@Override  
		public void onInit(int status) {  
		// status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.  
		// Set preferred language to US english.
		  tts.setLanguage(Locale.US);  // US   UK
		}  
	};  
	
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		int id = v.getId();
		switch (id) {
		case R.id.query:
			imm.hideSoftInputFromWindow(mETinfo.getWindowToken(), 0);
			String strURI = mETinfo.getText().toString(); 
			strURI = strURI.trim();// 字符串转码
			try {
				// Trimming first makes input of only spaces encode to an empty string, which the
				// check below rejects; for example "  good morning " becomes "good+morning".
				strURI = URLEncoder.encode(strURI, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (strURI.length()==0) {
				Toast.makeText(YinghanHuyi.this, "查询内容为空", Toast.LENGTH_LONG).show();
				break;
			}
			
			// The encoded text goes in as the q parameter of the dictionary search page.
			final String strURL = "http://dict.youdao.com/search?keyfrom=dict.index&vendor=&q=" + strURI;
			// The page is fetched off the UI thread, which may not use the network; loadData then fills the
			// panels on the UI thread. A failed fetch hands on null, which loadData shows as the error panel.
			new Thread(new Runnable() {
				public void run() {
					Document doc = null;
					try {
						// 设置网页连接
						doc = Jsoup.connect(strURL).get();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// doc is reassigned inside the try, so this final copy is what the inner
					// Runnable can capture.
					final Document page = doc;
					runOnUiThread(new Runnable() {
						public void run() {
							loadData(page);
						}
					});
				}
			}).start();
			break;
		case R.id.reset:
			mETinfo.setText("");
			mETinfo.requestFocus();
			imm.showSoftInput(mETinfo, 0);
			// Presses 1 to 3 only count; the fourth resets the counter and shows the ad two
			// seconds later.
			press_num = press_num + 1;
			if (press_num == 4) {
				press_num = 0;
	            new Handler().postDelayed(new Runnable(){
	        		public void run()
	        		{
	        			SpotManager.getInstance(YinghanHuyi.this).showSpotAds(YinghanHuyi.this);
	        			
	        		}},2000);
			};
			break;
		case R.id.speake:
			//发音
			imm.hideSoftInputFromWindow(mETinfo.getWindowToken(), 0);
			if (mETinfo.getText().toString().length() > 0) {
				// This range covers the common CJK ideographs; a single such character anywhere in
				// the text blocks speech, so mixed English and Chinese input is refused.
				String regEx = "[\\u4e00-\\u9fa5]";    
				String text = mETinfo.getText().toString();
				Pattern p = Pattern.compile(regEx);    
				Matcher m = p.matcher(text);    
	          if( m.find()){  
				Toast.makeText(YinghanHuyi.this, "亲，不支持中文发音哦", Toast.LENGTH_LONG).show();
	          }else{
	        	  if (tts_id == 1) {
						Toast.makeText(YinghanHuyi.this, "亲，您的手机没有相关的语言包哦", Toast.LENGTH_LONG).show();
					} else{
						// QUEUE_FLUSH drops any utterance still playing or queued, so repeated
						// taps do not pile up.
						tts.speak(mETinfo.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
					}
	          }
			}else{
				// Empty input shows a prompt and, when voice data is present, also speaks a fixed
				// English prompt.
				Toast.makeText(YinghanHuyi.this, "请   输   入", Toast.LENGTH_LONG).show();
				if (tts_id == 1) {
					Toast.makeText(YinghanHuyi.this, "亲，您的手机没有相关的语言包哦", Toast.LENGTH_LONG).show();
				} else{
					tts.speak("please input", TextToSpeech.QUEUE_FLUSH, null);
				}
			}

			break;
		}
	}

	/*
	 * *************************Jsoup功能区**************************
	 */
	private void loadData(Document doc) {
		// 创建字符串
		String wlString = new String();
		String ljString = new String();
		// All four panels are hidden first so a new result never shows leftovers from the previous
		// query; only sections found below become visible again.
		rl1.setVisibility(View.GONE);
		rl2.setVisibility(View.GONE);
		rl3.setVisibility(View.GONE);
		error1.setVisibility(View.GONE);
		
		try {
			// 获取基本释义部分
			Elements keywords = doc.getElementsByClass("keyword");
			String keyword = keywords.text();
			Elements wordbook = doc.getElementsByClass("wordbook-js");
			// 获取英语个别词句
			String wordbooksString = wordbook.text();
			// Without phrsListTab, content1 is null and the next line throws, so the catch shows
			// only the error panel and the later panels stay hidden; a null doc from a failed
			// fetch ends the same way at getElementsByClass above.
			Element content1 = doc.getElementById("phrsListTab");
			Elements basic1 = content1.getElementsByClass("trans-container");
			if(!basic1.isEmpty()){
			Elements basic2 = basic1.select("ul");
			// 获取基本释义词句
			String jbString = new String();
			// Panel 1 holds the wordbook-js text on its first line, then the text of every ul
			// inside trans-container.
			jbString = wordbooksString + "\n";
			jbString = jbString + basic2.text();
			txt1.setText(jbString);
			rl1.setVisibility(View.VISIBLE);
			}
			// 处理网络翻译
			int y = 1;
			wlString = y + "、" + keyword;
			Element content2 = doc.getElementById("tWebTrans");
			// A page without this section, or without the bilingual one below, leaves that panel hidden.
			Elements titles = content2 == null ? new Elements() : content2.getElementsByClass("title");		
			if (!titles.isEmpty()) {
				Elements links = titles.select("span");
				for (Element link : links) {
					// Every span text is followed by " ; ", the last one included.
					wlString = wlString + link.text() + " ; ";// 获取标签里的内容
				}
				wlString = wlString + "\n";
				Elements wordGroups = content2.getElementsByClass("wordGroup");
				for (Element wordGroup : wordGroups) {
					y = y + 1;
					wlString = wlString + y + "、" + wordGroup.text();
					wlString = wlString + "\n";
				}
				txt2.setText(wlString);
				rl2.setVisibility(View.VISIBLE);
			}
			//处理双解词句
			int id=0;
			Element content3 = doc.getElementById("bilingual");
			Elements sentences = content3 == null ? new Elements() : content3.select("li");	
			if (!sentences.isEmpty()) {
				for (Element sentence : sentences) {
					id = id + 1;
					ljString = ljString + id + "、";
					Elements paragraphs = sentence.select("p");
					for (Element paragraph : paragraphs) {
						ljString = ljString + paragraph.text();
						ljString = ljString + "\n";
					}
				}
				txt3.setText(ljString);
				rl3.setVisibility(View.VISIBLE);
			}else{
				rl3.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			error1.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second press within 2000 ms finishes; a slower one restarts the window with a new
			// toast. Returning true consumes the key so default back handling never runs.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Reads the resource in one read into a buffer sized by available() and decodes it as GBK; any
	 * exception yields the empty string.
	 */
	public String readFromRaw(int fileInRaw) {
		String res = "";
		try {
			InputStream in = getResources().openRawResource(fileInRaw);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);

			res = EncodingUtils.getString(buffer, "GBK");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Shows load progress as a percentage in jindu; at 100 it starts a 2000 ms fade-out and sets
	 * the view GONE.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			jindu.setVisibility(View.VISIBLE);
			jindu.setText(newProgress + "%");
			if (newProgress == 100) {
				jindu.setText("100%");
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setDuration(2000);
				animationSet.addAnimation(alphaAnimation);
				jindu.startAnimation(animationSet);

				jindu.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected tells these two items apart by the end of their titles rather than
		// by their ids.
		menu.add(0, 1, 0, "关于").setIcon(R.drawable.guanyu);
		menu.add(0, 2, 0, "退出").setIcon(R.drawable.tuichu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String title = item.getTitle().toString();
		if (title.endsWith("关于")) {

			// 关于
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.app_name);
			ad.setIcon(R.drawable.icon);
			ad.setMessage(readFromRaw(R.raw.banben));

			ad.setPositiveButton("我知道了", null);

			ad.show();
		} else if (title.endsWith("退出")) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine's service; it exists only when the voice data check passed.
		if (tts != null) {
			tts.shutdown();
		}
		super.onDestroy();
	}
}
