/*
 * Abstract call-screen activity that leaves view setup and theme refreshing to each subclass.
 */
package cn.garterel.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 通话界面的基类: 子类在setContentView后初始化控件, 并在主题改变时刷新
 */
public abstract class ThemeActivity extends Activity {

	public abstract void initViews(Bundle savedInstanceState);

	public abstract void themeChanged();
}
