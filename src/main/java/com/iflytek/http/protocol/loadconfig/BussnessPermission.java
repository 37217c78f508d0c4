/*
 * Holds the business permission flags read from a permission XML element and writes them back
 * under the same tag names. Each instance field starts at -1 until parsePermission or a setter
 * assigns a value. The static helpers pack two string flags into a bit mask and test bits of such
 * a mask, and they treat any negative value as invalid.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 应用市场业务开关 <br>
 */
public class BussnessPermission implements Serializable {

	/*
	 * 保存彩铃权限 0-无权限 1-有权限
	 */
	private int mSaveDiyRing = -1;

	/*
	 * 下载权限 0-无权限 1-有权限
	 */
	private int mDownloadRingring = -1;

	/**
	 * 同步设彩铃权限
	 */
	private int mSetColorRing = -1;
	/*
	 * 发布权限 0-无权限 1-有权限
	 */
	private int mPost = -1;

	/**
	 * 构建权限
	 * 
	 * @param ringtonePermission
	 * @param callerPermission
	 * @return 任一参数为"-1"时返回-1
	 */
	public static final int buildPermission(String ringtonePermission,
			String callerPermission) {
		// Bit 2 marks ringtone permission and bit 4 caller permission, and bit 1 is added whenever
		// either is set: ("1","0") gives 3, ("1","1") gives 7 and ("0","0") gives 0. Values other
		// than "1" and "-1" add no bit.
		int perm = 0;
		if ("-1".equals(ringtonePermission) || "-1".equals(callerPermission)) {
			return -1;
		}
		if ("1".equals(ringtonePermission)) {
			perm |= 2;
		}

		if ("1".equalsIgnoreCase(callerPermission)) {
			perm |= 4;
		}

		if (perm != 0) {
			perm |= 1;
		}

		return perm;

	}

	public static final boolean permissionIsInvalid(int permmission) {
		return permmission < 0;
	}

	public static final boolean permissionIsValid(int permmission) {
		return !permissionIsInvalid(permmission);
	}

	public static final boolean checkRingtonePermission(int permmission) {
		return permmission >= 0 && (permmission & 2) != 0;
	}

	public static final boolean checkCallerPermission(int permission) {
		return permission >= 0 && (permission & 1) != 0;
	}

	public static final boolean checkDiyRingPermission(int permmission) {
		return permmission >= 0 && (permmission & 4) != 0;
	}

	public static final boolean checkBothPermission(int permmission) {
		// Only the low three bits count: the result is true for 7 (all set) or 6 (bits 2 and 4
		// without bit 1).
		int perm = permmission & 0x07;
		return permmission >= 0 && (perm == 0x07 || perm == 0x06);
	}

	/**
	 * Only the save and download values return to -1; the color-ring and post values are left as
	 * they are.
	 */
	public void reset() {
		mSaveDiyRing = -1;
		mDownloadRingring = -1;
	}

	public void setSaveRingPermission(int permission) {
		mSaveDiyRing = permission;
	}

	public int getSaveRingPermission() {
		return mSaveDiyRing;
	}

	public void setDownloadRingingPermission(int permission) {
		mDownloadRingring = permission;
	}

	public int getDownloadRingingPermission() {
		return mDownloadRingring;
	}

	/**
	 * 设置同步设彩铃权限
	 * 
	 * @param permission
	 *            同步设彩铃权限
	 */
	public void setSetColorRingPermission(int permission) {
		mSetColorRing = permission;
	}

	/**
	 * 获取同步设彩铃权限
	 * 
	 * @return 同步设彩铃权限
	 */
	public int getSetColorRingPermission() {
		return mSetColorRing;
	}

	public void setPostPermission(int permission) {
		mPost = permission;
	}

	public int getPostPermission() {
		return mPost;
	}

	public void writeXML(XmlSerializer out) throws IOException {
		// Writes one text tag per field, using the same names parsePermission reads.
		ConfigInfoXml.writeTextTag(out, String.valueOf(mSaveDiyRing),
				"saveringtone");
		ConfigInfoXml.writeTextTag(out, String.valueOf(mDownloadRingring),
				"downloadringing");
		ConfigInfoXml.writeTextTag(out, String.valueOf(mPost), "releasescript");
		ConfigInfoXml.writeTextTag(out, String.valueOf(mSetColorRing),
				"setcolorring");
	}

	public static BussnessPermission parsePermission(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		BussnessPermission bussnessPerm = new BussnessPermission();

		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String tag = parser.getName();
			if (null == tag) {
				type = parser.next();
				continue;
			}
			if (type == XmlPullParser.START_TAG) {
				if ("saveringtone".equalsIgnoreCase(tag)) {
					// Integer.parseInt throws NumberFormatException on non-numeric text, and this
					// method does not catch it.
					bussnessPerm.setSaveRingPermission(Integer
							.parseInt(XmlTextReader.readText(parser, tag)));

				} else if ("downloadringing".equalsIgnoreCase(tag)) {
					bussnessPerm.setDownloadRingingPermission(Integer
							.parseInt(XmlTextReader.readText(parser, tag)));

				} else if ("releasescript".equalsIgnoreCase(tag)) {
					bussnessPerm.setPostPermission(Integer.parseInt(XmlTextReader
							.readText(parser, tag)));

				} else if ("setcolorring".equalsIgnoreCase(tag)) {
					bussnessPerm
							.setSetColorRingPermission(Integer.parseInt(XmlTextReader
									.readText(parser, tag)));

				}
			}

			// Expects the parser to be on or inside the permission element. It returns at the
			// closing permission tag, matched ignoring case, or at the end of the document.
			if (type == XmlPullParser.END_TAG
					&& "permission".equalsIgnoreCase(tag)) {
				break;
			}
			type = parser.next();

		}
		return bussnessPerm;
	}
}
