/*
 * Walks the user through two confirmation steps using this one screen, launched twice. The first
 * launch shows the layout's default step. Once the checkbox is ticked, Next relaunches the screen
 * with "next" set and the same device_type, and the second launch swaps in reset text and image.
 * Ticking the box there and pressing Next opens SwitchTowTipActivity. The checkbox state recolours
 * the Next button, and Next does nothing but show a toast while the box is unticked.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.R;

public class SwitchOneTipActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_next;
    private boolean is_yes;
    private CheckBox cb_action;
    private ImageView back, iv_img_twinkle;
    private TextView tv_title, tv_help;
    private int size;
    private TextView tv_text_hint;
    private ImageView iv_imgs;
    private String next = "";
    /**
     * Set in onCreate to the most recently created instance and never cleared here.
     */
    public static SwitchOneTipActivity instance;
    private int device_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layou_switch_one_tip);
        immersiveStatusBarSetting();
        instance = this;
        init();
        // Must run after init, because getDates writes into views that init looks up.
        getDates();
    }

    private void getDates() {
        Bundle bundle = getIntent().getExtras();
        try {
            // If the bundle or "device_type" is missing, the unboxing throws and the catch
            // swallows it. device_type then stays 0 and "next" is never read, so the first step is
            // shown.
            device_type = (int) bundle.get("device_type");
            next = (String) bundle.get("next");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("device_type=" + device_type);
        // Only the exact value "next" selects the reset step; the "" default keeps the layout's
        // own text.
        if ("next".equals(next)) {
            tv_title.setText(getResources().getString(R.string.reset));
            iv_imgs.setBackgroundResource(R.drawable.equipment_reset);
            tv_text_hint.setText(getResources().getString(R.string.long_on_red_blue_finish));
            cb_action.setText(getResources().getString(R.string.red_blue_light));
        }
    }

    private void init() {
        iv_img_twinkle = (ImageView) findViewById(R.id.iv_img_twinkle);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_help = (TextView) findViewById(R.id.tv_help);
        cb_action = (CheckBox) findViewById(R.id.cb_action);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.iv_add_back);
        back.setOnClickListener(this);
        iv_imgs = findViewById(R.id.iv_imgs);
        tv_text_hint = findViewById(R.id.tv_text_hint);
        cb_action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The background is only a visual cue; onClick checks isChecked again before
                // moving on.
                if (isChecked) {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.bottom_selection));
                } else {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.bottom_unchecked));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (cb_action.isChecked()) {
                    // Second step: the new screen gets no extras.
                    if ("next".equals(next)) {
                        Intent intent = new Intent();
                        intent.setClass(this, SwitchTowTipActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // First step: the screen restarts itself carrying device_type, and
                        // finish() drops the first step from the back stack.
                        Intent intent = new Intent();
                        intent.setClass(this, SwitchOneTipActivity.class);
                        intent.putExtra("device_type", device_type);
                        intent.putExtra("next", "next");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast(getResources().getString(R.string.pls_is_ok));
                }
                break;
            case R.id.iv_add_back:
                finish();
                break;
        }
    }

}
