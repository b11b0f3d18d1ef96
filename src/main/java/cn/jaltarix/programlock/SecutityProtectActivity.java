/*
 * Collects a security question, answer and optional prompt, pre-filling the fields from the
 * "programlock" preferences and writing them back when confirmed. onCreate reads two boolean
 * extras, then init binds the views, setListener makes this activity the click handler, and
 * initData picks the header and loads stored text. That order matters because initData uses views
 * that init looks up. On confirm, the question and answer must be non-empty after trimming, while
 * the prompt may be empty. When launched for first-time setup, a successful save also starts
 * MainActivity before this screen finishes.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SecutityProtectActivity extends Activity implements View.OnClickListener {
    private Button btn_ok;
    private EditText et_answer;
    private EditText et_prompt;
    private EditText et_question;
    private ImageButton ibtn_back;
    /**
     * ismodify chooses which header initData shows, and isFirstSet decides whether MainActivity is
     * launched after saving; both stay false when there is no intent or extra.
     */
    private boolean ismodify = false;
    private boolean isFirstSet = false;
    private LinearLayout ll_appInfo;
    private LinearLayout ll_titlebar;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_protect);
        // The pattern-lock screen opens the same "programlock" preference file, so the keys
        // written here live alongside its pattern keys.
        this.sp = getSharedPreferences("programlock", MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read under the key "ismodfiy"; a caller must use that exact spelling
            // for modify mode to take effect.
            this.ismodify = intent.getBooleanExtra("ismodfiy", false);
            this.isFirstSet = intent.getBooleanExtra("firstSet", false);
        }
        init();
        setListener();
        initData();
    }

    public void initData() {
        // The two layouts are mutually exclusive: outside modify mode the title bar is hidden and
        // the app info block is shown, and in modify mode it is the reverse.
        if (!this.ismodify) {
            this.ll_titlebar.setVisibility(View.GONE);
            this.ll_appInfo.setVisibility(View.VISIBLE);
        } else {
            this.ll_titlebar.setVisibility(View.VISIBLE);
            this.ll_appInfo.setVisibility(View.GONE);
        }
        // Empty-string defaults mean a first visit shows blank fields rather than failing.
        String answer = this.sp.getString("security_answer", "");
        String question = this.sp.getString("security_question", "");
        String prompt = this.sp.getString("security_prompt", "");
        this.et_answer.setText(answer);
        this.et_prompt.setText(prompt);
        this.et_question.setText(question);
    }

    public void init() {
        this.ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        this.et_question = (EditText) findViewById(R.id.et_security_question);
        this.et_answer = (EditText) findViewById(R.id.et_security_answer);
        this.et_prompt = (EditText) findViewById(R.id.et_security_prompt);
        this.btn_ok = (Button) findViewById(R.id.btn_security_OK);
        this.ll_titlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
        this.ll_appInfo = (LinearLayout) findViewById(R.id.ll_appInfo);
    }

    public void setListener() {
        this.ibtn_back.setOnClickListener(this);
        this.btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                return;
            case R.id.btn_security_OK:
                // Trimming makes whitespace-only input count as empty for the checks below.
                String question = this.et_question.getText().toString().trim();
                String answer = this.et_answer.getText().toString().trim();
                String prompt = this.et_prompt.getText().toString().trim();
                // The question is checked before the answer, so only the first missing field is
                // reported and the handler returns without saving.
                if (question.equals("")) {
                    MyToast.show(this, "问题不能为空", Toast.LENGTH_SHORT);
                    this.et_question.setFocusable(true);
                    return;
                } else if (answer.equals("")) {
                    MyToast.show(this, "答案不能为空", Toast.LENGTH_SHORT);
                    this.et_answer.setFocusable(true);
                    return;
                } else {
                    // All three keys are written in one editor and committed synchronously, so
                    // they are stored before MainActivity starts or this screen finishes.
                    SharedPreferences.Editor editor = this.sp.edit();
                    editor.putString("security_question", question);
                    editor.putString("security_answer", answer);
                    editor.putString("security_prompt", prompt);
                    editor.commit();
                    if (this.isFirstSet) {
                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                    }
                    MyToast.show(this, "密码保护设置成功", Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
            default:
                return;
        }
    }
}
