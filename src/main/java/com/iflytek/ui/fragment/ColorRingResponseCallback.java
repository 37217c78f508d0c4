package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.voiceshow22.R;

/**
 * Handles network responses; the wait dialog is closed before any branch.
 */
class ColorRingResponseCallback
  implements ProtocolResponseAdapter.ResponseCallback
{
  final BaseBLIVFragment fragment;

  ColorRingResponseCallback(BaseBLIVFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onVolleyResponse(BaseResult result, int requestTypeId, boolean hasError)
  {
    this.fragment.dismissWaitDialog();
    // A transport error or a missing result gives the generic retry-later toast.
    if ((hasError) || (result == null))
    {
      this.fragment.toast(R.string.network_exception_retry_later);
      return;
    }
    if (result != null)
    {
      if (result.requestSuccess())
      {
        // Only request types 229 and 234 are handled; other successful types are ignored.
        switch (requestTypeId)
        {
        case 229:
          this.fragment.dismissWaitDialog();
          // The cast assumes type 229 always carries a SaveWorkResult.
          this.fragment.onSetColorRingComplte((SaveWorkResult)result);
          break;
        case 234:
          this.fragment.onQueryRingstatusComplte((QueryUserRingStatusResultV5)result);
          break;
        default:
          break;
        }
      }
      else
      {
        this.fragment.toast(result.getReturnDesc());
      }
    }
  }
}
