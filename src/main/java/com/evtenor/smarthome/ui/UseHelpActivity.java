/*
 * Shows a help screen of collapsible sections. Tapping a header switches its content between GONE
 * and VISIBLE and swaps its arrow between the right and down1 images, tracked by one boolean per
 * header that starts false, so the first tap expands. Two buttons store which picture set was
 * chosen in the userId_config preference and then open GuidePageActivity. The image in one section
 * opens ZoomImage. onCreate opens the preference and binds views in initView before setListener
 * attaches handlers to them.
 */
package com.evtenor.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtenor.smarthome.R;

public class UseHelpActivity extends BaseActivity {
    private LinearLayout llAddDeviceProcessExplain;             //内容
    private RelativeLayout rlDeviceExplain;                     //设备介绍
    private ScrollView slQuestionList;                          //ScrollView
    private LinearLayout llQuestionOne;                         //第一个问题
    private LinearLayout llQuestionTwo;                         //第二个问题
    private LinearLayout llQuestionFour;                        //第四个问题
    private LinearLayout llQuestionFive;                        //第五个问题
    private LinearLayout llQuestionSix;                        //第六个问题
    private Button btnPicture;                                  //查看配网图片
    private Button btnAddDeviceparts;                           //查看配件图片
    private RelativeLayout rlOneQuestioin;                      //第一个
    private RelativeLayout rlTwoQuestion;                       //第二个
    /**
     * Bound to rl_text_five in initView, and its handler toggles llQuestionFour with ivImgFive and
     * isDisplayFive.
     */
    private RelativeLayout rlFourQuestion;                      //第三个
    /**
     * Bound to rl_text_sixt; its handler toggles llQuestionFive with ivImgSix and isDisplaySixt,
     * and sets the language picture on expand.
     */
    private RelativeLayout rlFiveQuestion;                      //第四个
    private RelativeLayout rlAlexa;                            //Alexa
    private ImageView ivImgOne;                                 //向下的箭头
    private ImageView ivImgTwo;                                 //向下的箭头
    private ImageView ivImgThree;                               //向下的箭头
    private ImageView ivImgFive;                                //向下的箭头
    private ImageView ivImgSix;                                 //向下的箭头
    /**
     * Arrow for the Alexa section, bound to iv_image_seven.
     */
    private ImageView ivImgAlexa;                              //Alexa向下的箭头

    private TextView tvUseHelp;                                 //使用帮助
    private TextView tvOne;                                     //第一个问题
    private TextView tvTwo;                                     //第二个问题
    private ImageView ivBack;                                   //返回按钮
    /**
     * Its picture is set from the locale by the rlFiveQuestion handler, and a tap on it opens
     * ZoomImage.
     */
    private ImageView ivImage;                                  //图片

    /**
     * Each flag records whether its section is expanded. A handler reads it, sets the views the
     * opposite way and then inverts it, so flag and views stay in step as long as only that
     * handler changes them.
     */
    private boolean isDisplayOne = false;                       //内容是否展示
    private boolean isDisplayTwo = false;                       //第二个问题是否展示
    private boolean isDisplayThree = false;                     //第三个问题是否展示
    private boolean isDisplayFour = false;                      //第四个是否展示
    private boolean isDisplayFive = false;                      //第五个是否展示
    private boolean isDisplaySixt = false;                      //第六个是否展示
    private boolean isDisplayAlexa = false;                     //Alexa是否展示
    /**
     * Last choice written to the preference: false from the network picture button, true from the
     * parts button.
     */
    private boolean isBtnPicture;                              //跳转到哪张图片
    private RelativeLayout rlUseHelp;                           //全部问答
    /**
     * Opened in onCreate before setListener, since both picture buttons write to it.
     */
    private SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help);
        immersiveStatusBarSetting();
        //初始化
        pref = getSharedPreferences("userId_config", Context.MODE_PRIVATE);
        initView();
        setListener();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        //设备介绍
        rlDeviceExplain = (RelativeLayout) findViewById(R.id.rl_add_device_process);
        //问答界面
        slQuestionList = (ScrollView) findViewById(R.id.sl_question_list);
        //显示内容
        llAddDeviceProcessExplain = (LinearLayout) findViewById(R.id.ll_add_device_process_explain);
        // Question containers, toggled by the header handlers in setListener; header ids do not
        // follow the field numbers, e.g. rlFourQuestion uses rl_text_five, so the pairings come
        // from the handlers.
        llQuestionOne = (LinearLayout) findViewById(R.id.ll_question_one);
        llQuestionTwo = (LinearLayout) findViewById(R.id.ll_question_two);
        llQuestionFour = (LinearLayout) findViewById(R.id.ll_question_four);
        llQuestionFive = (LinearLayout) findViewById(R.id.ll_question_five);
        llQuestionSix = (LinearLayout) findViewById(R.id.ll_question_six);
        btnPicture = (Button) findViewById(R.id.btn_use_help);
        btnAddDeviceparts = (Button) findViewById(R.id.btn_parts_device);
        rlOneQuestioin = (RelativeLayout) findViewById(R.id.rl_text_one);
        rlTwoQuestion = (RelativeLayout) findViewById(R.id.rl_text_two);
        rlFourQuestion = (RelativeLayout) findViewById(R.id.rl_text_five);
        rlFiveQuestion = (RelativeLayout) findViewById(R.id.rl_text_sixt);
        rlAlexa = (RelativeLayout) findViewById(R.id.rl_text_alexa);
        ivBack = (ImageView) findViewById(R.id.iv_use_help_back);
        tvOne = (TextView) findViewById(R.id.tv_text_one);
        tvTwo = (TextView) findViewById(R.id.tv_text_two);
        ivImage = (ImageView) findViewById(R.id.iv_collocation_language_picture);
        // Arrow images that the matching handlers swap between right and down1.
        ivImgOne = (ImageView) findViewById(R.id.iv_image_one);
        ivImgTwo = (ImageView) findViewById(R.id.iv_image_two);
        ivImgThree = (ImageView) findViewById(R.id.iv_image_three);
        ivImgFive = (ImageView) findViewById(R.id.iv_image_five);
        ivImgSix = (ImageView) findViewById(R.id.iv_image_six);
        ivImgAlexa = (ImageView) findViewById(R.id.iv_image_seven);

    }

    /**
     * 添加监听
     */
    private void setListener() {
        //设备介绍的展示与隐藏
        rlDeviceExplain.setOnClickListener(new View.OnClickListener() {
            // Collapses when isDisplayOne is true and expands otherwise, then flips the flag; e.g.
            // first tap: false, so the content becomes VISIBLE, the arrow becomes down1 and the
            // flag becomes true.
            @Override
            public void onClick(View v) {
                if (isDisplayOne) {
                    llAddDeviceProcessExplain.setVisibility(View.GONE);
                    ivImgOne.setImageResource(R.drawable.right);
                } else {
                    llAddDeviceProcessExplain.setVisibility(View.VISIBLE);
                    ivImgOne.setImageResource(R.drawable.down1);

                }
                isDisplayOne = !(isDisplayOne);
            }
        });
        //查看配网图片
        btnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false with commit, which writes synchronously, before starting
                // GuidePageActivity; the parts button below stores true, and this stored value is
                // the only difference between the two launches.
                isBtnPicture = false;
                pref.edit().putBoolean("isBtnPicture", isBtnPicture).commit();
                Intent intent = new Intent(UseHelpActivity.this, GuidePageActivity.class);
                startActivity(intent);
            }
        });
        //查看配件图片
        btnAddDeviceparts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBtnPicture = true;
                pref.edit().putBoolean("isBtnPicture", isBtnPicture).commit();
                Intent intent = new Intent(UseHelpActivity.this, GuidePageActivity.class);
                startActivity(intent);
            }
        });
        //第一个问题点击事件
        rlOneQuestioin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern for llQuestionOne, using ivImgTwo and isDisplayTwo.
                if (isDisplayTwo) {
                    llQuestionOne.setVisibility(View.GONE);
                    ivImgTwo.setImageResource(R.drawable.right);
                } else {
                    llQuestionOne.setVisibility(View.VISIBLE);
                    ivImgTwo.setImageResource(R.drawable.down1);
                }
                isDisplayTwo = !(isDisplayTwo);
            }
        });

        //第二个问题点击事件
        rlTwoQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles llQuestionTwo using ivImgThree and isDisplayThree.
                if (isDisplayThree) {
                    llQuestionTwo.setVisibility(View.GONE);
                    ivImgThree.setImageResource(R.drawable.right);
                } else {
                    llQuestionTwo.setVisibility(View.VISIBLE);
                    ivImgThree.setImageResource(R.drawable.down1);
                }
                isDisplayThree = !(isDisplayThree);
            }
        });

        //第三个问题点击事件
        rlFourQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles llQuestionFour using ivImgFive and isDisplayFive.
                if (isDisplayFive) {
                    llQuestionFour.setVisibility(View.GONE);
                    ivImgFive.setImageResource(R.drawable.right);
                } else {
                    llQuestionFour.setVisibility(View.VISIBLE);
                    ivImgFive.setImageResource(R.drawable.down1);
                }
                isDisplayFive = !(isDisplayFive);
            }
        });

        //第四个问题点击事件
        rlFiveQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDisplaySixt) {
                    llQuestionFive.setVisibility(View.GONE);
                    ivImgSix.setImageResource(R.drawable.right);
                } else {
                    llQuestionFive.setVisibility(View.VISIBLE);
                    ivImgSix.setImageResource(R.drawable.down1);
                    // Picks the picture on every expand from the current locale: a language code
                    // ending in "zh" gets image_zh and any other gets image_en; collapsing leaves
                    // the last picture in place.
                    boolean isHaveLanguage = getResources().getConfiguration().locale.getLanguage().endsWith("zh");
                    if(isHaveLanguage){
                        ivImage.setImageResource(R.drawable.image_zh);
                    }else{
                        ivImage.setImageResource(R.drawable.image_en);
                    }
                }
                isDisplaySixt = !(isDisplaySixt);
            }
        });

        //第5个问题点击事件
        rlAlexa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Alexa section toggles llQuestionSix using ivImgAlexa and isDisplayAlexa.
                if (isDisplayAlexa) {
                    llQuestionSix.setVisibility(View.GONE);
                    ivImgAlexa.setImageResource(R.drawable.right);
                } else {
                    llQuestionSix.setVisibility(View.VISIBLE);
                    ivImgAlexa.setImageResource(R.drawable.down1);
                }
                isDisplayAlexa = !(isDisplayAlexa);
            }
        });

        //返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes this screen.
                finish();
            }
        });

        //图片放大
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ZoomImage with no extras, whichever picture ivImage is showing.
                Intent intent = new Intent(UseHelpActivity.this, ZoomImage.class);
                startActivity(intent);
            }
        });
    }

}
