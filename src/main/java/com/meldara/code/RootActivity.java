/*
 * Screen that shows the device's registration state and accepts an unlock code. Whenever it is
 * displayed or rotated, StartTask reads the current record in the background and showData fills
 * the serial, expiry and title views. Submit runs RegisterTask, which checks the code length
 * against the serial length, signs the code and returns a status number that onUIThread turns into
 * a toast or a refresh. A progress dialog goes up before each task and both the result and error
 * callbacks close it.
 */
package com.meldara.code;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatro.utils.U;
import com.garsatro.view.ChildActivity;
import com.garsatro.view.IRootChild;
import com.garsatro.view.SimpleProgressDialog;
import com.garsatro.view.SimpleTask;
import com.garsatro.view.SimpleToast;
import com.meldara.code.dev.ZHDCode;
import com.meldara.code.dev.ZHDCodeEx;
import com.meldara.code.dev.ZHDRegister;

import java.text.SimpleDateFormat;

public class RootActivity extends ChildActivity implements IRootChild {
	
	private TextView mTextTitle;
	private TextView mTextDevice;
	private TextView mTextTime;
	private EditText mEditLock;
	private Button mButtonSubmit;
	private Button mButtonQuit;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
    private void setContent() {
    	setContentView(R.layout.code_layout);
    	mTextTitle = findViewById(R.id.text_title);
    	mTextDevice = findViewById(R.id.text_device);
    	mTextTime = findViewById(R.id.text_time);
    	mEditLock = findViewById(R.id.text_lock);
    	mEditLock.addTextChangedListener(new TextWatcher() {
			
    		// True while changes come from the user. Set false just before our own setText(), so
    		// the nested callback that call triggers only resets the flag instead of reformatting
    		// again and looping.
    		private boolean mIsUserChange = true;
    		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mIsUserChange) {
					// Spaces are stripped and put back before every third character, so 1234567
					// becomes 123 456 7, and the cursor is then moved to the end.
					String code = mEditLock.getText().toString().replace(" ", "");
					if(code != null && code.length() > 0) {
						char[] chCode = code.toCharArray();
						StringBuilder strBuilder = new StringBuilder("");
						for(int i = 0;i < chCode.length;i++) {
							if(i != 0 && i % 3 == 0) {
								strBuilder.append(" ");
							}
							strBuilder.append(chCode[i]);
						}
						mIsUserChange = false;
						mEditLock.setText(strBuilder.toString());
						mEditLock.setSelection(strBuilder.length());
					}
				} else {
					mIsUserChange = true;
				}
			}
		});
    	mButtonSubmit = findViewById(R.id.text_submit);
    	mButtonSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog blocks further taps until RegisterTask's callbacks close it.
				SimpleProgressDialog.show(getActivity(), 0);
				async(new RegisterTask());
			}
		});
    	mButtonQuit = findViewById(R.id.text_quit);
    	mButtonQuit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onQuit();
			}
		});
    }
    
    /**
     * Reads the stored record off the UI thread; on failure the three views fall back to their
     * placeholder strings.
     */
    private class StartTask extends SimpleTask {

		@Override
		public Object onBGThread(Object... args) throws Exception {
			return ZHDRegister.get();
		}

		@Override
		public void onUIThread(Object result, Object... args) throws Exception {
			SimpleProgressDialog.dismiss();
			showData(result, false);
		}

		@Override
		public void onException(Exception e, Object... args) {
			SimpleProgressDialog.dismiss();
			mTextDevice.setText(R.string.title_number);
			mTextTime.setText(R.string.title_time);
			mTextTitle.setText(R.string.app_name);
		}
    }
    
    private class RegisterTask extends SimpleTask {

		@Override
		public Object onBGThread(Object... args) throws Exception {
			ZHDCodeEx zhdCode = new ZHDCodeEx();
			// revalue carries the outcome to onUIThread: 1 registered, 0 rejected by sign, -1 or
			// -2 wrong code length, -3 serial of unexpected length.
			zhdCode.revalue = 0;
			zhdCode.zhdcode = null;
			int num = 0;
			// The serial length is the length of the text after the full-width colon in the device
			// label, so a label ending in ：1234567 gives 7; any split other than two parts leaves
			// num at 0.
			String sn = mTextDevice.getText().toString().trim();
			if(sn != null) {
				String[] datas = sn.split("：");
				if(datas.length == 2) {
					num = datas[1].length();
				}
			}
			String key = mEditLock.getText().toString().replace(" ", "");
			// A 7-character serial needs a 21-character code and an 8-character serial needs a
			// 24-character code, counted without spaces; any other serial length stops before
			// signing.
			if (num == 7) {
				if (key == null || key.length() != 21) {
					zhdCode.revalue = -1;
					return zhdCode;
				}
			} else if (num == 8) {
				if (key == null || key.length() != 24) {
					zhdCode.revalue = -2;
					return zhdCode;
				}
			} else {
				zhdCode.revalue = -3;
				return zhdCode;
			}
			if (ZHDRegister.sign(key)) {
				Thread.sleep(1000);
				zhdCode.revalue = 1;
				// After a successful sign the record is read again so the screen shows the new
				// state.
				zhdCode.zhdcode = ZHDRegister.get();
			} else {
				zhdCode.revalue = 0;
			}
			return zhdCode;
		}

		@Override
		public void onUIThread(Object result, Object... args) throws Exception {
			SimpleProgressDialog.dismiss();
			ZHDCodeEx zhdCode = (ZHDCodeEx)result;
			if(zhdCode.revalue > 0) {
				showData(zhdCode.zhdcode, true);
			} else if(zhdCode.revalue == 0) {
				show(new SimpleToast(R.string.toast_reg_false));
			} else if(zhdCode.revalue == -1) {
				show(new SimpleToast(R.string.toast_reg_key_none_7));
			} else if(zhdCode.revalue == -2) {
				show(new SimpleToast(R.string.toast_reg_key_none_8));
			} else if(zhdCode.revalue == -3) {
				show(new SimpleToast(R.string.title_number));
			} else {
				show(new SimpleToast(R.string.toast_reg_false));
			}
		}

		@Override
		public void onException(Exception e, Object... args) {
			SimpleProgressDialog.dismiss();
			show(new SimpleToast(R.string.toast_reg_false));
		}
    }
    
	@Override
	protected void onDisplay(String tag, int requestCode, Activity a, Object... args) {
		// Every time the screen is displayed, the record is reloaded behind a progress dialog.
		SimpleProgressDialog.show(getActivity(), R.string.progress_start);
		async(new StartTask());
	}

	@Override
	public void onChangeRoot(int requestCode) {
	}
	
	/**
	 * data must be a ZHDCode. checked is true only after a submit, and it decides whether a
	 * success or failure toast goes with the refresh.
	 */
	private void showData(Object data, boolean checked) {
		ZHDCode zhdcode = (ZHDCode)data;
		mTextDevice.setText(U.format(getActivity(), R.string.title_serial_number, zhdcode.device));
		if(zhdcode.checked) {
			if(checked) {
				show(new SimpleToast(R.string.toast_reg_true));
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// A missing deadline leaves the time view as it was.
			if(zhdcode.deadline != null) {
				mTextTime.setText(U.format(getActivity(), R.string.title_item_time, format.format(zhdcode.deadline)));
			}
			mTextTitle.setText(U.format(getActivity(), R.string.title_item_code, zhdcode.type.getLabel()));
		} else {
			if(checked) {
				show(new SimpleToast(R.string.toast_reg_false));
			}
			mTextTime.setText(R.string.title_time);
			mTextTitle.setText(R.string.app_name);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		// setContent inflates the layout again, so the typed code is saved and put back; the new
		// text watcher reformats it as it goes in, and then the record is reloaded.
		String code = mEditLock.getText().toString();
		setContent();
		mEditLock.setText(code);
		SimpleProgressDialog.show(getActivity(), R.string.progress_start);
		async(new StartTask());
	}
}
