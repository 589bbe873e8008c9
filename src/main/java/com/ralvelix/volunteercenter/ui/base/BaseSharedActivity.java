package com.ralvelix.volunteercenter.ui.base;

/**
 * Base for screens that offer sharing through ShareHandler. The share service (mController) and
 * its sign-in callback (onActivityResult) are already in BaseActivity.
 */
public abstract class BaseSharedActivity extends BaseActivity {
}
