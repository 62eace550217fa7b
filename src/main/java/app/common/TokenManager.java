/*
 * Decides whether the login token can be used as is, must be refreshed, or can no longer be
 * refreshed, by comparing two stored expiry timestamps in milliseconds with the system clock.
 * resolveToken reads both timestamps from preferences and turns them into longs. It then either
 * returns the account provider's current token or has the provider refresh it on the calling
 * thread. The result is wrapped in a TokenResult whose type tells the caller which case applied.
 */
package app.common;

import android.text.TextUtils;

import log.LogUtil;
import app.util.PreferenceUtil;

public class TokenManager {

public static TokenManager INSTANCE = new TokenManager();
	
	public static TokenManager getInstance(){
		return INSTANCE;
	}
	
	public static class TokenResult{
		//0代表还没到期
		//1代表已经到期，重新刷新，走网络请求
		//2代表已经到期，并且刷新token也已过期
		public int type;
		public String token;
		
		public TokenResult(int type, String token) {
			this.type = type;
			this.token = token;
		}

		public int getType() {
			return type;
		}

		public String getToken() {
			return token;
		}
	}
	
	public TokenResult resolveToken(){
		boolean needRefresh = false;//是否请求刷新token
		Object obj = null;
		// Reads with a String default first; if that read throws, it retries with a long default,
		// so either stored type can be read.
		try {
			obj = PreferenceUtil.get(AppGlobals.getApplication(), "login_token_timestamp", "0");
		} catch (Exception e) {
			obj = PreferenceUtil.get(AppGlobals.getApplication(), "login_token_timestamp", 0L);
		}
		Object refreshTimestampObj = null;
		try {
			refreshTimestampObj = PreferenceUtil.get(AppGlobals.getApplication(), "refreshToken_timestamp", "0");
		} catch (Exception e) {
			refreshTimestampObj = PreferenceUtil.get(AppGlobals.getApplication(), "refreshToken_timestamp", 0L);
		}
		
		long loginTimestamp = 0,refreshTimestamp = 0;
		// Both values must have the same type. A mixed pair, an empty string or an unparsable
		// string leaves the timestamps at zero. If only the second parse fails, loginTimestamp
		// keeps its value while refreshTimestamp stays 0.
		if (obj instanceof String && refreshTimestampObj instanceof String) {
			if (TextUtils.isEmpty((String)obj) || TextUtils.isEmpty((String)refreshTimestampObj)) {
				
			} else {
				try {
					loginTimestamp = Long.parseLong((String)obj);
					refreshTimestamp = Long.parseLong((String)refreshTimestampObj);
				} catch (Exception e) {
				}
			}
		} else if (obj instanceof Long && refreshTimestampObj instanceof Long){
			loginTimestamp = (Long)obj;
			refreshTimestamp = (Long)refreshTimestampObj;
		}
		
		
		
		long currentTimeMillis = System.currentTimeMillis();
		// A zero login timestamp skips the expiry check entirely and falls through to type 0.
		if (loginTimestamp > 0 ) {
			// An expiry equal to the current time already counts as expired.
			if (loginTimestamp - currentTimeMillis <= 0) {
				needRefresh = true;
			} else {
				needRefresh = false;
			}
			LogUtil.log( "检查token是否过期:" + needRefresh);
			
			if (needRefresh) {
				// Example: login expiry now - 1000 and refresh expiry now + 5000 give type 1 with
				// a newly fetched token. A refresh expiry at or before now gives type 2 with the
				// existing token.
				if (refreshTimestamp - currentTimeMillis > 0) {//刷新token未过期
					LogUtil.log( "同步请求刷新token");
					String blockingGetNewToken = AppGlobals.getAccountProvider().refreshTokenSync();
					return new TokenResult(1, blockingGetNewToken);
				} else {
					LogUtil.log("token已经过期");
					return new TokenResult(2, AppGlobals.getAccountProvider().getToken());
				}
			}
		}
		
		return new TokenResult(0, AppGlobals.getAccountProvider().getToken());
	}
}
