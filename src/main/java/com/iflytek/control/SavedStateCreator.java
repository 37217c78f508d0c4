/*
 * Parcel creator callbacks for ViewPager.SavedState: the untyped interface methods delegate to
 * typed helpers that build a state from a parcel with the given class loader, or allocate a
 * SavedState array of the requested size with every slot null.
 */
package com.iflytek.control;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
	@Override
	public Object[] newArray(int size) {
		return newSavedStateArray(size);
	}

	@Override
	public Object createFromParcel(Parcel paramParcel, ClassLoader loader) {
		return createSavedState(paramParcel, loader);
	}

	public ViewPager.SavedState createSavedState(Parcel paramParcel,
			ClassLoader loader) {
		return new ViewPager.SavedState(paramParcel, loader);
	}

	public ViewPager.SavedState[] newSavedStateArray(int size) {
		return new ViewPager.SavedState[size];
	}
}
