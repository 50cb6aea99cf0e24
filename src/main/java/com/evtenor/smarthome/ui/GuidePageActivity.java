/*
 * Shows a swipeable series of full-screen guide images under a row of gray dots, with a blue dot
 * that slides to track the current page. On a launcher start after the first-run guide has been
 * completed, onCreate skips the guide and opens MainActivity or LoginActivity, depending on the
 * saved AUTO_ISCHECK flag. Otherwise the isBtnPicture flag in userId_config chooses one of two
 * modes. One is the three-image first-run guide, whose begin button marks the guide done; the
 * other is the five-image device-parts guide, which clears the flag. The chosen init method fills
 * mImageViewList and the dots, and the matching adapter and page listener read them.
 */
package com.evtenor.smarthome.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtenor.smarthome.R;

import java.util.ArrayList;

public class GuidePageActivity extends Activity {

    private ArrayList<ImageView> mImageViewList;
    private ViewPager vpager;
    private Button btnBegin;
    private LinearLayout llPointGroup;
    private View viewPoint;
    private boolean boot;
    private SharedPreferences sp;
    private SharedPreferences userConfigPref;
    private SharedPreferences pref;

    /**
     * Pictures of the first-run guide. GuideAdapter's page count and the last-page test in
     * OnpageChangePoint both use this length, so index 2 is where btnBegin appears.
     */
    private static final int[] mImageIds = new int[]{R.drawable.imge_helper_one01,
            R.drawable.imge_helper_two02, R.drawable.imge_helper_three03};

    /**
     * Pictures of the device-parts guide, paged by AddDevicepartsGuide.
     */
    private static final int[] mAddDeviceparts= new int[]{R.drawable.devicepart_one,R.drawable.devicepart_two,
    R.drawable.devicepart_three,R.drawable.devicepart_four,R.drawable.devicepart_five};

    /**
     * Stays 0 until the first layout pass measures it, so scroll events before then leave the blue
     * dot at its starting margin of 0.
     */
    private int mPointwidth;// 小圆点之间的距离
    /**
     * Read from userId_config in onCreate. True selects the device-parts guide, and that branch
     * writes it back as false.
     */
    private boolean isbtnPicture;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started by the launcher after the first-run guide was completed: go straight on.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())
                && getSharedPreferences("novice_boot", 0).getBoolean("config_boot", false)) {
            startActivity(new Intent(this, getSharedPreferences("user_config", 0).getBoolean("AUTO_ISCHECK", false)
                    ? MainActivity.class : LoginActivity.class));
            finish();
            // Returning before setContentView means the guide layout is never inflated on a
            // skipped visit.
            return;
        }
        setContentView(R.layout.activity_guide_page);
        pref =getSharedPreferences("userId_config",0);
        sp = getSharedPreferences("novice_boot", 0);
        //用来判断是不是进入新手引导界面的引导图片,默认是不进入
        isbtnPicture = pref.getBoolean("isBtnPicture",false);
        // Must run before either branch, since both set the adapter and listeners on the views it
        // looks up.
        init();
        if(!isbtnPicture){
            initViews();
            vpager.setAdapter(new GuideAdapter());
            // 设置页面滑动监听
            vpager.addOnPageChangeListener(new OnpageChangePoint());
            //按钮点击功能
            btnBegin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到主页面或登陆页面
                    userConfigPref = getSharedPreferences("user_config",0);
                    if (userConfigPref.getBoolean("AUTO_ISCHECK", false)) {
                        startActivity(new Intent(GuidePageActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(GuidePageActivity.this, LoginActivity.class));
                    }
                    // 下次进入不在进入新手引导页面
                    SharedPreferences.Editor edit = sp.edit();
                    // commit writes synchronously, so the flag is stored before finish(); the next
                    // launcher start then takes the skip path at the top of onCreate.
                    edit.putBoolean("config_boot", true);
                    edit.commit();
                    boot = sp.getBoolean("config_boot", false);
                    finish();
                }
            });
        }else{
            initDevicepartsViews();
            vpager.setAdapter(new AddDevicepartsGuide());
            vpager.addOnPageChangeListener(new OnpageChangePointDevice());
            // Writing false back means the device-parts guide appears only for the start that
            // found the flag true.
            isbtnPicture = false;
            pref.edit().putBoolean("isBtnPicture", isbtnPicture).commit();
        }
    }
    // 初始化界面
    private void init() {
        vpager = (ViewPager) findViewById(R.id.vp_pager);// ViewPager
        btnBegin = (Button) findViewById(R.id.btn_begin);// 完成按钮
        llPointGroup = (LinearLayout) findViewById(R.id.ll_point_group);// 小圆点的容器
        viewPoint = findViewById(R.id.view_point_blue);// 蓝色的点
    }
    /**
     * 初始化新手引导子项图片
     * */
    private void initDevicepartsViews() {
        // Replaces the page list with one ImageView per device-parts picture, in array order,
        // which AddDevicepartsGuide hands out by position.
        mImageViewList = new ArrayList<ImageView>();// 初始化ViewPager的数据集列表
        for (int i = 0; i < mAddDeviceparts.length; i++) {
            ImageView view = new ImageView(this);
            view.setBackgroundResource(mAddDeviceparts[i]);
            mImageViewList.add(view);
        }
        // 设置小圆点,根据图片的数量创建小圆点
        for (int i = 0; i < mAddDeviceparts.length; i++) {
            // 创建小圆点对象
            View point = new View(this);
            // 设置小圆点背景
            point.setBackgroundResource(R.drawable.shape_point_gray);
            // 设置小圆点宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    20, 20);
            if (i > 0) {
                // 设置左边距,除了第一个点,其他的点左边距20
                params.leftMargin = 20;
            }
            // 设置参数
            point.setLayoutParams(params);
            // 添加到容器中
            llPointGroup.addView(point);
        }

        // 获取视图树
        ViewTreeObserver vto = llPointGroup.getViewTreeObserver();
        // 对视图树进行监听
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 当layout方法执行结束后,会回调此方法
            @Override
            public void onGlobalLayout() {
                // 移除监听,避免重复回调
                llPointGroup.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                // 计算两个圆点左边的距离
                mPointwidth = llPointGroup.getChildAt(1).getLeft()
                        - llPointGroup.getChildAt(0).getLeft();
            }
        });
    }

    /**
     * 初始化引导图片
     */
    private void initViews() {
        // Same construction as initDevicepartsViews, but over the three first-run pictures, which
        // feed GuideAdapter.
        mImageViewList = new ArrayList<ImageView>();// 初始化ViewPager的数据集列表
        for (int i = 0; i < mImageIds.length; i++) {
            ImageView view = new ImageView(this);
            view.setBackgroundResource(mImageIds[i]);
            mImageViewList.add(view);
        }
        // 设置小圆点,根据图片的数量创建小圆点
        for (int i = 0; i < mImageIds.length; i++) {
            // 创建小圆点对象
            View point = new View(this);
            // 设置小圆点背景
            point.setBackgroundResource(R.drawable.shape_point_gray);
            // 设置小圆点宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    20, 20);
            // Each dot is 20 pixels wide and every dot after the first adds a 20-pixel margin. In
            // a horizontal group this puts successive dots 40 pixels apart, which the layout
            // listener later stores in mPointwidth.
            if (i > 0) {
                // 设置左边距,除了第一个点,其他的点左边距20
                params.leftMargin = 20;
            }
            // 设置参数
            point.setLayoutParams(params);
            // 添加到容器中
            llPointGroup.addView(point);

        }
        // 获取视图树
        ViewTreeObserver vto = llPointGroup.getViewTreeObserver();
        // 对视图树进行监听
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 当layout方法执行结束后,会回调此方法
            @Override
            public void onGlobalLayout() {
                // 移除监听,避免重复回调
                llPointGroup.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                // 计算两个圆点左边的距离
                mPointwidth = llPointGroup.getChildAt(1).getLeft()
                        - llPointGroup.getChildAt(0).getLeft();
            }
        });
    }



    /**
     * 引导图片监听事件
     */
    class OnpageChangePoint implements ViewPager.OnPageChangeListener {
        // 滚动
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 is the index of the left page and arg1 the fraction scrolled toward the next
            // one. With dots 40 pixels apart, arg0 1 and arg1 0.5 give 20 + 40 = 60, placing the
            // blue dot halfway between the second and third dots.
            System.out.println("滑动事件" + "arg0=" + arg0 + "arg1=" + arg1
                    + "arg2=" + arg2);
            // 计算移动的距离
            int leftMargin = (int) (mPointwidth * arg1) + arg0 * mPointwidth;
            // 计算移动的距离 直接获取小蓝点的params
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPoint
                    .getLayoutParams();
            // 修改左边距
            params.leftMargin = leftMargin;
            // 重新设置布局参数
            viewPoint.setLayoutParams(params);

        }

        // 选择页面
        @Override
        public void onPageSelected(int arg0) {
            // 设置按钮的显示
            if (sp.getBoolean("config_boot", false)) {// 当点击完成以后不再显示这张图片
                // 从定义的本地新手引导文件中去取值,
                btnBegin.setVisibility(View.INVISIBLE);
            } else {
                // Index 2 is the last of three pages, so while the guide is unfinished the begin
                // button shows only there.
                if (arg0 == (mImageIds.length - 1)) {
                    // 当滑到最后一张图的时候才显示完成的按钮
                    btnBegin.setVisibility(View.VISIBLE);
                } else {
                    btnBegin.setVisibility(View.INVISIBLE);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
    /**
     * 引导图片监听事件
     */
    class OnpageChangePointDevice implements ViewPager.OnPageChangeListener {
        // 滚动
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Same dot tracking as OnpageChangePoint, applied over the five device-parts pages.
            System.out.println("滑动事件" + "arg0=" + arg0 + "arg1=" + arg1
                    + "arg2=" + arg2);
            // 计算移动的距离
            int leftMargin = (int) (mPointwidth * arg1) + arg0 * mPointwidth;
            // 计算移动的距离 直接获取小蓝点的params
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewPoint.getLayoutParams();
            // 修改左边距
            params.leftMargin = leftMargin;
            // 重新设置布局参数
            viewPoint.setLayoutParams(params);

        }

        // 选择页面
        @Override
        public void onPageSelected(int arg0) {
            // Every page hides btnBegin, so selecting any page in this mode keeps the begin button
            // hidden.
            btnBegin.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
    // 适配器
    class GuideAdapter extends PagerAdapter {

        // 判断对象是否生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key is its ImageView itself, so an identity comparison matches a view to
            // its key.
            return arg0 == arg1;
        }

        // 指定页面的数目
        @Override
        public int getCount() {
            // Must not exceed the size of mImageViewList built by initViews, or instantiateItem
            // would index past the list.
            return mImageIds.length;
        }

        // 实例化页面
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position to the pager and returns that same view as
            // its key. The view must have no parent when added, and destroyItem ensures this by
            // removing it.
            container.addView(mImageViewList.get(position));
            return mImageViewList.get(position);
        }

        // 销毁数据container == ViewPager
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets instantiateItem add it again when the user pages back.
            container.removeView((View) object);
        }

    }

    /**
     *
     * 适配新手引导图
     *
     */
    class AddDevicepartsGuide extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Matches the five-entry list built by initDevicepartsViews.
            return mAddDeviceparts.length;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Same pattern as GuideAdapter: the ImageView is both the page and its key.
            container.addView(mImageViewList.get(position));
            return mImageViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Detaches the view so instantiateItem can add it again later.
            container.removeView((View) object);
        }
    }
}
