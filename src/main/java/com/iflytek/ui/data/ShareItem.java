/*
 * Describes one share platform entry: its id and name, image resource names for each state, bind
 * and select states held as 0/1 ints, the bound account's user name and usid, an icon URL, and
 * minimum platform and API requirements. After the picture names are set, loadImage turns them
 * into drawable ids that the image getters return; until it runs those getters return 0.
 * isBindAccount and isSelected compare the stored ints against BINDED and SELECTED.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.utility.ResourceUtil;

import java.io.Serializable;

/**
 * 分享平台项
 */
public class ShareItem implements Serializable {
    /**
     * Values for mSelectState; isSelected tests only for SELECTED, so any other int counts as
     * unselected.
     */
    public static final int UNSELECT = 0;
    public static final int SELECTED = 1;

    /**
     * Values for mBindState; isBindAccount treats any value but BINDED as unbound.
     */
    public static final int UNBIND = 0;
    public static final int BINDED = 1;

    private String mId;
    private String mShareName;
    private String mSelectedPicName;
    private String mUnSelectPicName;
    private String mBindedPicName;
    private String mUnBindPicName;
    private int mBindState;
    private int mSelectState;
    private String mUserName;
    private String mUsid;
    private String mIconUrl;

    /**
     * Minimum platform and API level are only stored here; nothing in this class checks them.
     */
    private String mMinPlatForm;
    private int mMinAPILevel;

    /**
     * Drawable ids resolved by loadImage from the matching picture names; zero until then.
     */
    private int mSelectImage;
    private int mUnSelectImage;
    private int mBindImage;
    private int mUnBindImage;

    public void loadImage(Context context) {
        // Resolves the four ids in order, so a failure part way keeps the ids already resolved and
        // leaves the rest at their previous values; both exceptions and OutOfMemoryError are
        // swallowed.
        try {
            mSelectImage = ResourceUtil.getDrawableId(context, this.mSelectedPicName);
            mUnSelectImage = ResourceUtil.getDrawableId(context, this.mUnSelectPicName);
            mBindImage = ResourceUtil.getDrawableId(context, this.mBindedPicName);
            mUnBindImage = ResourceUtil.getDrawableId(context, this.mUnBindPicName);
        } catch (Exception e) {
            // do nothing
        } catch (OutOfMemoryError e) {
            // do nothing
        }
    }

    public int getSelectImage() {
        return mSelectImage;
    }

    public int getUnSelectImage() {
        return mUnSelectImage;
    }

    public int getBindImage() {
        return mBindImage;
    }

    public int getUnBindImage() {
        return mUnBindImage;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getShareName() {
        return mShareName;
    }

    public void setShareName(String shareName) {
        mShareName = shareName;
    }

    public String getSelectedPicName() {
        return mSelectedPicName;
    }

    /**
     * Setting a picture name does not update the resolved id; loadImage must run again afterwards.
     */
    public void setSelectedPicName(String selectedPicName) {
        mSelectedPicName = selectedPicName;
    }

    public String getUnSelectPicName() {
        return mUnSelectPicName;
    }

    public void setUnSelectPicName(String unSelectPicName) {
        mUnSelectPicName = unSelectPicName;
    }

    public String getBindedPicName() {
        return mBindedPicName;
    }

    public void setBindedPicName(String bindedPicName) {
        mBindedPicName = bindedPicName;
    }

    public String getUnBindPicName() {
        return mUnBindPicName;
    }

    public void setUnBindPicName(String unBindPicName) {
        mUnBindPicName = unBindPicName;
    }

    public int getBindState() {
        return mBindState;
    }

    public void setBindState(int bindState) {
        mBindState = bindState;
    }

    public boolean isBindAccount() {
        return mBindState == BINDED;
    }

    public boolean isSelected() {
        return mSelectState == SELECTED;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public int getSelectState() {
        return mSelectState;
    }

    public void setSelectState(int selectState) {
        mSelectState = selectState;
    }

    public String getMinPlatForm() {
        return mMinPlatForm;
    }

    public void setMinPlatForm(String minPlatForm) {
        mMinPlatForm = minPlatForm;
    }

    public int getMinAPILevel() {
        return mMinAPILevel;
    }

    public void setMinAPILevel(int minAPILevel) {
        mMinAPILevel = minAPILevel;
    }

    public String getUsid() {
        return mUsid;
    }

    public void setUsid(String usid) {
        mUsid = usid;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }
}
