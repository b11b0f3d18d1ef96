/*
 * Lets the user set an unlock pattern by drawing it twice on a LocusPassWordView and saving it
 * only when both drawings match. The view's completion callback stores the drawn string in
 * firstPassword while that is empty and otherwise in secondPassword, enabling Next or Complete
 * accordingly. isFirstDraw records which step is active and decides what the repeat button resets.
 * Next moves to the confirm step, Previous returns to the first step and discards firstPassword,
 * and Complete compares the two strings. On a match it writes imagePassword and sets lockpattern
 * to "image" in the shared "programlock" preferences.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.lib.utils.Logger;

public class SetImageLockPasswordActivity extends Activity implements View.OnClickListener {
    protected static final String TAG = "SetImageLockPasswordActivity";
    private Button btn_cancle;
    private Button btn_complete;
    private Button btn_next;
    private Button btn_previous;
    private Button btn_repeat;
    /**
     * Starts as null; TextUtils.isEmpty treats null and "" alike, so the first completed drawing
     * always lands here.
     */
    private String firstPassword;
    private ImageButton ibtn_back;
    /**
     * True during the first drawing step and false after Next until Previous resets it.
     */
    private boolean isFirstDraw = true;
    private LocusPassWordView lpwv;
    private String secondPassword;
    private SharedPreferences sp;
    private TextView tv_prompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_image_lock);
        this.sp = getSharedPreferences("programlock", MODE_PRIVATE);
        init();
        setListener();
        checkSet();
    }

    /**
     * The prompt changes only when no pattern has been stored yet; otherwise the layout's default
     * text stays.
     */
    public void checkSet() {
        String imagePswd = this.sp.getString("imagePassword", "");
        if (!TextUtils.isEmpty(imagePswd)) {
            return;
        }
        this.tv_prompt.setText("首次使用图案解锁，请先绘制解锁图案");
    }

    public void init() {
        this.lpwv = (LocusPassWordView) findViewById(R.id.set_imagelock_lpwv);
        this.ibtn_back = (ImageButton) findViewById(R.id.set_imagelock_back_ibtn);
        this.btn_previous = (Button) findViewById(R.id.setImagelock_previous_btn);
        this.btn_cancle = (Button) findViewById(R.id.setImagelock_cancle_btn);
        this.btn_complete = (Button) findViewById(R.id.setImage_complete_btn);
        this.btn_next = (Button) findViewById(R.id.setImagelock_next_btn);
        this.tv_prompt = (TextView) findViewById(R.id.set_imagelock_prompt_tv);
        // Next and Complete start disabled and are enabled only by the completion callback, so
        // neither can run before a pattern is drawn.
        this.btn_next.setEnabled(false);
        this.btn_complete.setEnabled(false);
        this.btn_repeat = (Button) findViewById(R.id.setImagelock_repeat_btn);
    }

    public void setListener() {
        this.btn_repeat.setOnClickListener(this);
        this.ibtn_back.setOnClickListener(this);
        this.btn_previous.setOnClickListener(this);
        this.btn_cancle.setOnClickListener(this);
        this.btn_complete.setOnClickListener(this);
        this.btn_next.setOnClickListener(this);
        this.lpwv.setOnClickListener(this);
        this.lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                // The target is chosen by whether firstPassword is empty, not by isFirstDraw. For
                // example, draw "123", press Next (firstPassword is kept), then draw "123" again:
                // firstPassword and secondPassword both hold "123".
                if (TextUtils.isEmpty(firstPassword)) {
                    btn_next.setEnabled(true);
                    firstPassword = password;
                    btn_cancle.setVisibility(View.GONE);
                } else {
                    btn_previous.setVisibility(View.GONE);
                    secondPassword = password;
                    btn_complete.setEnabled(true);
                }
                // After any completed drawing the user may redraw it with the repeat button.
                btn_repeat.setVisibility(View.VISIBLE);
                Logger.i(TAG, "图案绘制完成");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_imagelock_back_ibtn:
                finish();
                return;
            case R.id.setImagelock_repeat_btn:
                // In the first step, repeat clears firstPassword to "" so the next drawing refills
                // it and Next is disabled again.
                this.lpwv.clearPassword();
                if (this.isFirstDraw) {
                    this.btn_cancle.setVisibility(View.VISIBLE);
                    this.firstPassword = "";
                    this.btn_repeat.setVisibility(View.GONE);
                    this.btn_next.setEnabled(false);
                    return;
                }
                // In the confirm step, repeat discards only the second drawing and disables
                // Complete until a new one is drawn.
                this.btn_complete.setEnabled(false);
                this.btn_previous.setVisibility(View.VISIBLE);
                this.btn_repeat.setVisibility(View.GONE);
                this.secondPassword = "";
                this.lpwv.clearPassword();
                return;
            case R.id.setImagelock_cancle_btn:
                finish();
                return;
            case R.id.setImagelock_previous_btn:
                this.btn_next.setVisibility(View.VISIBLE);
                this.btn_complete.setVisibility(View.GONE);
                this.btn_next.setEnabled(false);
                this.tv_prompt.setText(R.string.draw_image_lock_again);
                this.btn_previous.setVisibility(View.GONE);
                this.btn_cancle.setVisibility(View.VISIBLE);
                // Clearing firstPassword makes the next completed drawing go to firstPassword
                // again, restarting the two-step flow.
                this.firstPassword = "";
                this.isFirstDraw = true;
                return;
            case R.id.setImagelock_next_btn:
                // firstPassword is kept, so the next completed drawing is routed to secondPassword
                // by the callback.
                this.isFirstDraw = false;
                this.btn_cancle.setVisibility(View.GONE);
                this.btn_previous.setVisibility(View.VISIBLE);
                this.btn_next.setVisibility(View.GONE);
                this.btn_complete.setVisibility(View.VISIBLE);
                this.btn_complete.setEnabled(false);
                this.tv_prompt.setText("再次绘制图案进行确认");
                this.lpwv.clearPassword();
                return;
            case R.id.setImage_complete_btn:
                // Complete is enabled only after the callback set secondPassword, so both strings
                // are present here. On a mismatch both values remain and Complete stays enabled; a
                // new drawing replaces secondPassword, or Previous restarts from the first step.
                if (this.firstPassword.equals(this.secondPassword)) {
                    SharedPreferences.Editor editor = this.sp.edit();
                    editor.putString("imagePassword", this.firstPassword);
                    editor.putString("lockpattern", "image");
                    editor.commit();
                    MyToast.show(this, "图案锁设置成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    this.btn_previous.setVisibility(View.VISIBLE);
                    this.btn_repeat.setVisibility(View.GONE);
                    MyToast.show(this, "两次图案不一致，请重新绘制", Toast.LENGTH_SHORT);
                }
                // Runs after both outcomes, so the drawn pattern is wiped whether or not it was
                // saved.
                this.lpwv.clearPassword();
                return;
            default:
                return;
        }
    }
}
