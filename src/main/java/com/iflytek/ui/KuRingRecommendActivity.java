/*
 * Supplies a KuRingRecommendEntity as the page's view entity and wraps each visible period in the
 * page-start and page-end tracking calls.
 */
package com.iflytek.ui;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.KuRingRecommendEntity;

public class KuRingRecommendActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new KuRingRecommendEntity(this, MyApplication.getInstance(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

}
