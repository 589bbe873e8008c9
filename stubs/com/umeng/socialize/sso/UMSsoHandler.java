/*
 * Stand-in for the Umeng social SDK's sign-in handler, which no registry serves. Sign-in
 * services are not rebuilt: no handler is ever registered, so nothing calls this.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
