/*
 * Wraps a RequestProtocol as a Volley POST request: the URL and body are the ones the protocol's
 * prepare stored, and the request code becomes the Volley tag. parseNetworkResponse copies the
 * reply bytes, gunzips them when the protocol expects a zipped reply and parses them with the
 * protocol's parser. A null result becomes a Volley ParseError; any other result goes to the
 * listener through deliverResult.
 */
package com.iflytek.http.protocol;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.GzipUtil;
import com.iflytek.utility.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ProtocolVolleyRequest extends Request<BaseResult> {

    private Response.Listener<BaseResult> listener;

    private RequestProtocol protocol;

    @Override
    public byte[] getBody() {
        return protocol == null ? null : protocol.getBody();
    }

    /**
     * The protocol is dereferenced here, so it must not be null.
     */
    public ProtocolVolleyRequest(RequestProtocol protocol, Response.Listener<BaseResult> listener, Response.ErrorListener errorListener) {
        super(Method.POST, protocol.getUrl(), errorListener);
        this.listener = listener;
        this.protocol = protocol;
        setTag(protocol.getRequestCode());
    }

    @Override
    protected void deliverResponse(BaseResult response) {
        deliverResult(response);
    }

    protected void deliverResult(BaseResult response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<BaseResult> parseNetworkResponse(NetworkResponse response) {

        BaseResult result = null;

        ByteArrayOutputStream realBaos = new ByteArrayOutputStream();
        try {
            realBaos.write(response.data);
            if (protocol != null && protocol.isResponseZipped()) {
                try {
                    // A failed gunzip keeps the raw bytes and parses them as they are.
                    realBaos = GzipUtil.decompress(realBaos);

                } catch (IOException e) {
                }
            }

            DebugLog.error("somusic", "返回包:" + realBaos.toString());
            result = parseStream(realBaos);

            // Points from a successful reply go to the application, except for request code 229.
            if ((protocol == null || protocol.getRequestCode() != 229)
                    && result != null && result.requestSuccess() && result.mAddMoney > 0) {
                MyApplication.getInstance().clearTabSelection(result.mAddMoney);
            }
            realBaos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(realBaos);
        }

        if (result == null) {
            return Response.error(new ParseError(response));
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Returns null when there is no protocol, when its parser is null, as
     * RequestProtocol.getParser returns by default, or when parsing throws.
     */
    private BaseResult parseStream(ByteArrayOutputStream os) {
        XmlResultParser parser = null;
        BaseResult result = null;

        if (protocol != null) {
            parser = protocol.getParser();
        }

        if (parser != null) {
            try {
                result = parser.parse(os);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
