/*
 * Play item whose audio URL comes from a text-to-speech request. The constructor fills the
 * protocol request and setRequestListener starts the HTTP task. The completion callback stores the
 * returned URL, rewritten for free flow, before passing it to notifyRequestResult. resolveUrl
 * returns null until a request has succeeded. Items match when their request parameter strings are
 * equal, ignoring case.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.diyringbytts.DiyRingTtsProtocol;
import com.iflytek.player.AbstractUrlPlayItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.voiceshow22.R;

/**
 * TTS铃声URL播放器
 */
public class TtsItem extends AbstractUrlPlayItem implements RequestListener {

	private DiyRingTtsProtocol request = null;
	
	private HttpRequest task = null;
	
	private String audioUrl = null;
	
	private UrlListener listener2;
	
	private Context context;
	
	public interface UrlListener {
		
		/**
		 * 请求了合成的地址
		 */
		public void onRequestUrlComplete(String url);
	}
	
	public TtsItem(String text,
				   String anchorId,
				   String bgAudioUrl,
				   String ringId,
				   String userId,
				   UrlListener listener2) {
		super(userId);
        request = new DiyRingTtsProtocol();
        request.setEncrypt(false);
        
        request.setText(text);
        request.setAnchorId(anchorId);
        request.setBgAudioUrl(bgAudioUrl);
        request.setRingId(ringId);
        
        this.listener2 = listener2;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeTTS;
	}

	@Override
	public void setRequestListener(Context context, ErrorListener listener) {
		// The caller's context is not used for the base class or the field, which both get the
		// application instance.
		super.setRequestListener(MyApplication.getInstance(), listener);
		
		this.context = MyApplication.getInstance();
		
		if (request != null) {
			String params = request.getParams();
			
			// Here context is the method parameter, not the field set above.
			task = RequestFactory.create(request, this, params, context);
		}
	}
	
	@Override
	public void cancelRequest() {
		super.cancelRequest();
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int param) {
		// Success with a URL reports code 0. Success without a URL, or a failed result, reports -1
		// with the result's description. A null result reports -1 with the network retry text.
		if (result != null) {
			if (result.requestSuccess()) {
				String url = ((DiyRingTTSResult)result).getAudioUrl();
				if (url != null) {
					
					if (listener2 != null) {
						// listener2 receives the URL before the free-flow rewrite.
						listener2.onRequestUrlComplete(url);
					}
					
					audioUrl = FreeFlowHelper.rewriteUrlForFreeFlow(context, url);
					
					notifyRequestResult(audioUrl, 0, null);
				} else {
					notifyRequestResult(null, -1, result.getReturnDesc());
				}
			} else {
				notifyRequestResult(null, -1, result.getReturnDesc());
			}
		} else {
			notifyRequestResult(null, -1, context != null?
					context.getString(R.string.network_exception_retry_later):
						null);
		}
	}

	@Override
	public void onHttpRequestError(int type, int errorno, String str) {
		// If setRequestListener never ran, context is null and the message is null.
		notifyRequestResult(null, -1, context != null?
				context.getString(R.string.network_exception_retry_later):
					null);
	}

	@Override
	public PlayableItem.PlayableItemType getItemType() {
		return PlayableItem.PlayableItemType.Type_TTS;
	}

	@Override
	protected boolean matchesSource(PlayableItem item) {
		if (item == null || !(item instanceof TtsItem)) {
			return false;
		}
		TtsItem that = (TtsItem) item;
		return this.request.getParams().equalsIgnoreCase(that.request.getParams());
	}
	
	@Override
	public boolean isSeekable() {
		
		// False only on Wi-Fi, with an unknown network treated as Wi-Fi. True on other networks or
		// before a context is set.
		if (context != null) {
			String network = NetworkTypeUtil.getNetworkType(context);
			if (network == null) {
				network = "Wifi";
			}
			
			if ("Wifi".equalsIgnoreCase(network.trim())) {
				return false;
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean isLocked() {
		// Locked items go to CompositePlayer's cache-stream player when it exists and supports
		// their type.
		return true;
	}

	@Override
	public String resolveUrl() {
		return audioUrl;
	}
}
