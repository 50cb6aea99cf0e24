package com.evtenor.smarthome.ui;

/**
 * Base of screens that host support fragments. AppCompatActivity is already a support
 * FragmentActivity, so this only inherits BaseActivity (immersiveStatusBarSetting() and the rest).
 */
public class BaseFragmentActivity extends BaseActivity {
}
