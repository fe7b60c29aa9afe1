package com.brinetec.android.plugin;

import android.app.Activity;

/**
 * 插件界面，信用卡键盘从这里弹出
 */
public class BrinetecPluginLoadingActivity extends Activity
{
}
