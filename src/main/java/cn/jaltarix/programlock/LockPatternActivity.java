/*
 * Settings screen for choosing between number and pattern unlock and for setting the number
 * password, all kept in the "programlock" preferences. onStart reads "lockpattern" (default
 * "number") to check a radio button and show the matching panel, and the radio group listener
 * writes the chosen mode back. Choosing pattern with no "imagePassword" stored opens
 * SetImageLockPasswordActivity instead of switching. The pattern button opens the same screen with
 * "setPassword" true. changePswd checks the two number fields and saves the password with its
 * prompt.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * 选择锁屏样式界面
 */
public class LockPatternActivity extends Activity implements View.OnClickListener{

	private SharedPreferences sp;
	private AlertDialog dialog;
	private ImageButton ibtn_back;
	private Button btn_imagePattern;
	private Button btn_number_save;
	private RadioGroup rdogrp_lockpattern;
	private RadioButton rdo_number;
	private RadioButton rdo_image;
	private EditText et_firstPassword;
	private EditText et_secondPassword;
	private EditText et_passwordPrompt;
	private LinearLayout ll_number_pattern;
	private LinearLayout ll_image_pattern;
	private LinearLayout lockpattern_bg_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_pattern);
		sp = getSharedPreferences("programlock", MODE_PRIVATE);
		init();
		setListener();
	}

	public void init() {
		ll_image_pattern = (LinearLayout) findViewById(R.id.lockpattern_image_ll);
		ll_number_pattern = (LinearLayout) findViewById(R.id.lock_pattern_numb_ll);
		et_firstPassword = (EditText) findViewById(R.id.lockpattern_password_et);
		et_secondPassword = (EditText) findViewById(R.id.lockpattern_repassword_et);
		et_passwordPrompt = (EditText) findViewById(R.id.lockpattern_password_prompt_et);
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		btn_imagePattern = (Button) findViewById(R.id.lockpattern_image_btn);
		btn_number_save = (Button) findViewById(R.id.lockpattern_numb_password_btn);
		rdogrp_lockpattern = (RadioGroup) findViewById(R.id.lockpattern_pattern_rdogrp);
		rdo_number = (RadioButton) findViewById(R.id.lockpattern_number_rdo);
		rdo_image = (RadioButton) findViewById(R.id.lockpattern_image_rdo);
		lockpattern_bg_ll = (LinearLayout) findViewById(R.id.lockpattern_bg_ll);
	}
	
	@Override
	protected void onStart() {
		// Alpha runs from 0 to 255, so 180 makes the background about 70% opaque.
		lockpattern_bg_ll.getBackground().setAlpha(180);
		// Any stored value other than "number" is treated as pattern mode.
		if(sp.getString("lockpattern", "number").equals("number")){
			// The listener is already set in onCreate, so checking a button here fires
			// onCheckedChanged whenever the selection changes. That handler rewrites the same mode
			// and shows its toast.
			rdo_number.setChecked(true);
			ll_number_pattern.setVisibility(View.VISIBLE);
			ll_image_pattern.setVisibility(View.GONE);
		}else{
			rdo_image.setChecked(true);
			ll_number_pattern.setVisibility(View.GONE);
			ll_image_pattern.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}
	
	/** 
	 * 监听器
	 */
	public void setListener() {
		
		ibtn_back.setOnClickListener(this);
		btn_imagePattern.setOnClickListener(this);
		btn_number_save.setOnClickListener(this);
		rdogrp_lockpattern.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// One editor serves every branch; the commit at the end also runs when nothing was
				// put, and then writes no change.
				SharedPreferences.Editor editor = sp.edit();
				switch (checkedId) {
				case R.id.lockpattern_number_rdo:
					ll_number_pattern.setVisibility(View.VISIBLE);
					ll_image_pattern.setVisibility(View.GONE);
					editor.putString("lockpattern", "number");
					MyToast.show(LockPatternActivity.this, "当前锁屏模式为数字解锁",Toast.LENGTH_SHORT);
					break;
				case R.id.lockpattern_image_rdo:
					// With no stored pattern the mode is not switched and "lockpattern" keeps its
					// old value. On return, onStart re-checks the radio button from that stored
					// value.
					if(sp.getString("imagePassword", "").equals("")){
						Intent intent = new Intent(LockPatternActivity.this, SetImageLockPasswordActivity.class);
						startActivity(intent);
					}else{
						ll_number_pattern.setVisibility(View.GONE);
						ll_image_pattern.setVisibility(View.VISIBLE);
						editor.putString("lockpattern", "image");
						MyToast.show(LockPatternActivity.this, "当前锁屏模式为图案解锁",Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
				}
				editor.commit();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.lockpattern_numb_password_btn:
			changePswd();
			break;
		case R.id.lockpattern_image_btn:
			Intent imagePatternIntent = new Intent(LockPatternActivity.this, SetImageLockPasswordActivity.class);
			// Only this launch passes "setPassword"; the first-time setup started from the radio
			// group sends no extras.
			imagePatternIntent.putExtra("setPassword", true);
			startActivity(imagePatternIntent);
			break;
		default:
			break;
		}
	}
	
	/** 
	 * 修改数字密码
	 */
	public void changePswd() {
		// Both entries are trimmed, so " 1234 " and "1234" are treated as equal and "1234" is what
		// gets saved.
		String firstPwsd = et_firstPassword.getText().toString().trim();
		String secondPwsd = et_secondPassword.getText().toString().trim();
		String prompt = et_passwordPrompt.getText().toString().trim();
		// Only the first field is tested for emptiness; an empty second field then fails the
		// equality check. The prompt may be empty and is saved as "".
		if(TextUtils.isEmpty(firstPwsd)){
			MyToast.show(LockPatternActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
			return;
		}else if(!firstPwsd.equals(secondPwsd)){
			MyToast.show(LockPatternActivity.this, "两次密码不一致", Toast.LENGTH_SHORT);
		}else{
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("password", firstPwsd);
			editor.putString("password_prompt", prompt);
			editor.commit();
			// The fields are cleared only on success, so after a mismatch the typed values stay
			// for correction.
			et_firstPassword.setText("");
			et_passwordPrompt.setText("");
			et_secondPassword.setText("");
			MyToast.show(LockPatternActivity.this, "密码设置成功", Toast.LENGTH_SHORT);
		}
	}
	
}
