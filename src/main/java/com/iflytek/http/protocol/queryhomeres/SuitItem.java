/*
 * Builds a bundle of ring resources, with its text, image URLs, counters and author, from either a
 * fastjson object or an XmlPullParser stream into one Serializable holder, and offers lookups over
 * its ring list. The JSON constructor and the static parse fill the same public fields. The XML
 * path reads child tags until the end tag named by the caller and hands nested author and suitring
 * elements to AuthorItem.parse and SuitRing.parse. SuitRing.parse stops on its own end tag, so the
 * outer loop resumes at the next event. SuitRing holds data for one resource and decodes its
 * pipe-separated three-slot operator, fee and deadline strings by a 1-based operator index.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Either the JSON constructor or parse fills the public fields; any field missing from the input
 * keeps its default, null for strings and 0 for the counts.
 */
public class SuitItem implements Serializable{

    /**
     * Fixed serial version; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    public String mSuitNo;
    
    public String mSuitName;
    
    public String mSuitContent;
    
    public String mImgUrl;
    
    public String mSmallImageUrl;
    
    public String mCreatedTime;
    
    public String mShareTimes;
    
    /**
     * Stored as an int through NumberParser.parseIntOrZero, while mShareTimes stays a raw string.
     */
    public int mCommentTimes;
    
    /**
     * Copied from the input and not kept in step with mRingList, so it can differ from size().
     */
    public int mRingCount;
    
    public String mSuitDesc;
    
    public AuthorItem mAuthor;
    
    /**
     * Starts as an empty list so that XML parsing can append without a null check; the JSON
     * constructor replaces it only when "reslist" holds a non-null array.
     */
    public List<SuitRing> mRingList = new ArrayList<SuitItem.SuitRing>();

    /**
     * Used by parse, which fills the fields afterwards.
     */
    public SuitItem() {
    }
    
    /**
     * Each field is copied only when its key is present, so absent keys leave the default;
     * fastjson getString returns the string form of non-string values.
     */
    public SuitItem(JSONObject jsonItem){
    	if (jsonItem.containsKey("suitno")) {
    		mSuitNo = jsonItem.getString("suitno");
		}
    	
    	if (jsonItem.containsKey("suitname")) {
    		mSuitName = jsonItem.getString("suitname");
		}
    	
    	if (jsonItem.containsKey("suitcon")) {
    		mSuitContent = jsonItem.getString("suitcon");
		}
    	
    	if (jsonItem.containsKey("imgurl")) {
    		mImgUrl =  jsonItem.getString("imgurl");
		}
    	
    	if (jsonItem.containsKey("simgurl")) {
    		this.mSmallImageUrl = jsonItem.getString("simgurl");
		}
    	
    	if (jsonItem.containsKey("createdtime")) {
    		mCreatedTime = jsonItem.getString("createdtime");
		}
    	
    	if (jsonItem.containsKey("sharetimes")) {
    		mShareTimes = jsonItem.getString("sharetimes");
		}
    	
    	if (jsonItem.containsKey("commenttimes")) {
    		mCommentTimes = NumberParser.parseIntOrZero(jsonItem.getString("commenttimes"));
		}
    	if (jsonItem.containsKey("ringcount")) {
    		mRingCount = NumberParser.parseIntOrZero(jsonItem.getString("ringcount"));
		}
    	
    	if (jsonItem.containsKey("suitdesc")) {
    		mSuitDesc = jsonItem.getString("suitdesc");
		}
    	
    	//author
    	if(jsonItem.containsKey("author") && jsonItem.getJSONObject("author") != null) {
    		// Needs both the key and a non-null object, so "author": null leaves mAuthor null.
    		mAuthor = new AuthorItem(jsonItem.getJSONObject("author"));
    	}
    	
        //reslist;
    	if (jsonItem.containsKey("reslist")) {
			
        	// getJSONArray yields null for a null value, hence the check below.
        	JSONArray array =  jsonItem.getJSONArray("reslist");
        	if (array != null) {
				
            	Iterator<Object> it = array.iterator();
            	// Replacing the list drops anything held before; rings keep the array order.
            	mRingList = new ArrayList<SuitItem.SuitRing>();
            	
            	while(it.hasNext()){
                	// Null entries are skipped below; every other element is cast to JSONObject.
                	JSONObject  ringobj = (JSONObject) it.next();
                	if (ringobj != null) {
    					SuitRing ring = new SuitRing(ringobj);
    					mRingList.add(ring);
    				}
            	}
			}
		}
    }

    /**
     * Reads from the parser's current event until the END_TAG whose name equals parentTag ignoring
     * case, or until END_DOCUMENT; either way the filled item is returned, and tags it does not
     * know are passed over.
     */
    public static final SuitItem parse(XmlPullParser parser, String parentTag)
            throws IOException, XmlPullParserException {
        SuitItem item = new SuitItem();
        // Starts from the current event without advancing, so the caller may call this while
        // positioned on the parent START_TAG.
        int event = parser.getEventType();

        String name;
        while (event != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();

            // Events with no name, such as text, are stepped over without a switch.
            if (null == name) {
                event = parser.next();
                continue;
            }

            switch (event) {
            case XmlPullParser.START_TAG:
                if ("suitno".equalsIgnoreCase(name)) {
                	item.mSuitNo = XmlTextReader.readText(parser, name);
				}
                else if ("suitname".equalsIgnoreCase(name)) {
                	item.mSuitName = XmlTextReader.readText(parser, name);
				}
                else if ("suitcon".equalsIgnoreCase(name)) {
                	item.mSuitContent = XmlTextReader.readText(parser, name);
				}
                else if ("imgurl".equalsIgnoreCase(name)) {
                	item.mImgUrl = XmlTextReader.readText(parser, name);
				}
                else if ("simgurl".equalsIgnoreCase(name)) {
                	item.mSmallImageUrl = XmlTextReader.readText(parser, name);
				}
                else if ("createdtime".equalsIgnoreCase(name)) {
                	item.mCreatedTime = XmlTextReader.readText(parser, name);
				}
                else if ("sharetimes".equalsIgnoreCase(name)) {
                	item.mShareTimes = XmlTextReader.readText(parser, name);
				}
                else if ("commenttimes".equalsIgnoreCase(name)) {
                	item.mCommentTimes = NumberParser.parseIntOrZero(XmlTextReader.readText(parser, name));
				}
                else if ("ringcount".equalsIgnoreCase(name)) {
                	item.mRingCount = NumberParser.parseIntOrZero(XmlTextReader.readText(parser, name));
				}
                else if ("suitdesc".equalsIgnoreCase(name)) {
                	item.mSuitDesc = XmlTextReader.readText(parser, name);
				}
                else if ("author".equalsIgnoreCase(name)) {
                	// The tag name becomes the end marker that AuthorItem.parse waits for.
                	item.mAuthor = AuthorItem.parse(parser, name);
				}
                else if ("suitring".equalsIgnoreCase(name)) {
                	// Each suitring element appends one SuitRing, so repeated elements pile up in
                	// document order; SuitRing.parse returns on the suitring END_TAG and the
                	// next() below moves past it.
                	item.mRingList.add(SuitRing.parse(parser, name));
				}
                break;

            case XmlPullParser.END_TAG:
                // End tags of children do not stop the loop; only the named parent does.
                if (parentTag.equalsIgnoreCase(name)) {
                    return item;
                }

            // An END_TAG with another name falls through to here and only breaks.
            default:
                break;
            }
            event = parser.next();
        }

        return item;
    }

    /**
     * Checks for null because mRingList is public and can be reassigned.
     */
    public int size(){
    	return mRingList == null ? 0 : mRingList.size();
    }
    
    /**
     * Returns the first non-null ring whose type equals TYPE_COLORRING ignoring case, or null when
     * none matches or the list is empty or null.
     */
    public SuitRing getColorring(){
    	if (mRingList != null && mRingList.size() > 0) {
			for (SuitRing item : mRingList) {
				if (item != null && SuitRing.TYPE_COLORRING.equalsIgnoreCase(item.mType)) {
					return item;
				}
			}
		}
    	return null;
    }
    
    /**
     * Same first-match scan as getColorring, using TYPE_ALARM.
     */
    public SuitRing getAlarm(){
    	if (mRingList != null && mRingList.size() > 0) {
			for (SuitRing item : mRingList) {
				if (item != null && SuitRing.TYPE_ALARM.equalsIgnoreCase(item.mType)) {
					return item;
				}
			}
		}
    	return null;
    }
    
    /**
     * Same first-match scan, using TYPE_PHONERING.
     */
    public SuitRing getPhoneRing(){
    	if (mRingList != null && mRingList.size() > 0) {
			for (SuitRing item : mRingList) {
				if (item != null && SuitRing.TYPE_PHONERING.equalsIgnoreCase(item.mType)) {
					return item;
				}
			}
		}
    	return null;
    }
    
    /**
     * Same first-match scan, using TYPE_SMS.
     */
    public SuitRing getSms(){
    	if (mRingList != null && mRingList.size() > 0) {
			for (SuitRing item : mRingList) {
				if (item != null && SuitRing.TYPE_SMS.equalsIgnoreCase(item.mType)) {
					return item;
				}
			}
		}
    	return null;
    }
    
    /**
     * A negative or too-large index yields null rather than throwing.
     */
    public SuitRing getRingItem(int index){
    	return mRingList != null && index >= 0 && index < mRingList.size() 
        		? mRingList.get(index) : null;
    }
    
    /**
     * One resource in the list; mOperator, mFee and mDeadLine each hold three pipe-separated slots
     * picked by an operator type from 1 to 3.
     */
    public static class SuitRing implements Serializable{

		private static final long serialVersionUID = -1259070861801634104L;
		/**
		 * The four values of mType, checked by the SuitItem getters and the is* methods at the end
		 * of this class.
		 */
		public static final String  TYPE_PHONERING = "1";
		public static final String TYPE_ALARM = "2";
		public static final String  TYPE_SMS = "3";
		public static final String  TYPE_COLORRING = "4";
		
		/**
		 * Values for mSetStatus; neither parser sets it, so only callers change it.
		 */
		public static final int SET_STATUS_UNSET = 0;
		public static final int SET_STATUS_SUCCESS = 1;
		public static final int SET_STATUS_FAILED = 2;
		
        public String mWorkId;
        
        public String mType;
        
        /**
         * Private; read through getAudioUrl and hasPlayUrl.
         */
        private String mResUrl;
        
        private String mAACUrl;
        
        public String mResName;
        
        public String mSingerName;
        
        public String mWorkType;
        
        public String mRingType;
        
        public String mFee;
        
        public String mDeadLine;
        
        /**
         * Three pipe-separated flags, for example "1|0|1", where slot n set to "1" marks operator
         * type n; read by isCanSetColorRing(int), hasCRInfoAtOperator and getOperatorInfo.
         */
        public String mOperator;
        
        /**
         * Set through setLikeCount and kept at zero or above by addLikeCount.
         */
        private int mLikeCount;
        
        private boolean mIsLike = false;
        
        public String mDuration;
        
        public String mIsUnCheck;
        
        public String mCommentCount;
        
        public String mDiyRingCount;
        
        public String mPlayCount;
        
        public String mRingResDesc;
        
        public String mIcon;
        
        public int mSetStatus = SET_STATUS_UNSET;
        
        public SuitRing(){}
        
        /**
         * Same key-by-key copy as the SuitItem constructor; likecount goes through setLikeCount,
         * so text that is not a number gives 0 instead of an exception.
         */
        public SuitRing(JSONObject jsonItem){
        	if (jsonItem.containsKey("workid")) {
				mWorkId = jsonItem.getString("workid");
			}
        	
        	if (jsonItem.containsKey("type")) {
				mType =  jsonItem.getString("type");
			}
        	
        	if (jsonItem.containsKey("resurl")) {
				mResUrl =  jsonItem.getString("resurl");
			}
        	
        	if (jsonItem.containsKey("aacurl")) {
				mAACUrl =  jsonItem.getString("aacurl");
			}
        	
        	if (jsonItem.containsKey("resname")) {
				mResName =   jsonItem.getString("resname");
			}
        	
        	if (jsonItem.containsKey("singername")) {
				mSingerName = jsonItem.getString("singername");
			}
        	
        	if (jsonItem.containsKey("worktype")) {
				mWorkType =  jsonItem.getString("worktype");
				// The value is trimmed, and so is the XML path's value in parse.
				mWorkType = mWorkType.trim();
			}
        	
        	if (jsonItem.containsKey("ringtype")) {
				mRingType =  jsonItem.getString("ringtype");
			}
        	
        	if (jsonItem.containsKey("fee")) {
				mFee =  jsonItem.getString("fee");
			}
        	
        	if (jsonItem.containsKey("deadline")) {
				mDeadLine = jsonItem.getString("deadline");
			}
        	
        	if (jsonItem.containsKey("operator")) {
				mOperator =  jsonItem.getString("operator");
			}
        	
        	if (jsonItem.containsKey("likecount")) {
				setLikeCount(jsonItem.getString("likecount"));
			}
        	
        	if (jsonItem.containsKey("duration")) {
				mDuration =  jsonItem.getString("duration");
			}
        	
        	if (jsonItem.containsKey("isuncheck")) {
				mIsUnCheck = jsonItem.getString("isuncheck");
			}
        	
        	if (jsonItem.containsKey("commentcount")) {
				mCommentCount =  jsonItem.getString("commentcount");
			}
        	
        	if (jsonItem.containsKey("diyringcount")) {
				mDiyRingCount = jsonItem.getString("diyringcount");
			}
        	
        	if (jsonItem.containsKey("listencount")) {
				mPlayCount =  jsonItem.getString("listencount");
			}
        	
        	if (jsonItem.containsKey("aword")) {
				mRingResDesc =  jsonItem.getString("aword");
			}
        	
        	if (jsonItem.containsKey("icon")) {
				mIcon =  jsonItem.getString("icon");
			}
        }
        
        public String getAudioUrl() {
            return mResUrl;
        }
        
        public String getAACUrl(){
        	return null;
        }
        
        /**
         * True when either URL field holds a value; mAACUrl is filled only from the JSON key
         * "aacurl".
         */
        public boolean hasPlayUrl(){
        	return mResUrl != null || mAACUrl != null;
        }
        
        /**
         * Same loop as SuitItem.parse: reads tags from the current event until the END_TAG named
         * parentTag, returning while the parser still sits on that tag.
         */
        public static final SuitRing parse(XmlPullParser parser, String parentTag)
                throws IOException, XmlPullParserException {
            SuitRing item = new SuitRing();
            int event = parser.getEventType();

            String name;
            while (event != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();

                if (null == name) {
                    event = parser.next();
                    continue;
                }

                switch (event) {
                case XmlPullParser.START_TAG:
                    if ("workid".equalsIgnoreCase(name)) {
                    	item.mWorkId = XmlTextReader.readText(parser, name);
					}
                    else if ("type".equalsIgnoreCase(name)) {
                    	item.mType = XmlTextReader.readText(parser, name);
					}
                    else if ("resurl".equalsIgnoreCase(name)) {
                    	item.mResUrl = XmlTextReader.readText(parser, name);
					}
                    else if ("resname".equalsIgnoreCase(name)) {
                    	item.mResName = XmlTextReader.readText(parser, name);
					}
                    else if ("singername".equalsIgnoreCase(name)) {
                    	item.mSingerName = XmlTextReader.readText(parser, name);
					}
                    else if ("worktype".equalsIgnoreCase(name)) {
                    	item.mWorkType = XmlTextReader.readText(parser, name);
                    	// Trimmed like the JSON path.
                    	item.mWorkType = item.mWorkType.trim();
					}
                    else if ("ringtype".equalsIgnoreCase(name)) {
                    	item.mRingType = XmlTextReader.readText(parser, name);
					}
                    else if ("fee".equalsIgnoreCase(name)) {
                    	item.mFee =  XmlTextReader.readText(parser, name);
					}
                    else if ("deadline".equalsIgnoreCase(name)) {
                    	item.mDeadLine =  XmlTextReader.readText(parser, name);
					}
                    else if ("operator".equalsIgnoreCase(name)) {
                    	item.mOperator = XmlTextReader.readText(parser, name);
					}
                    else if ("likecount".equalsIgnoreCase(name)) {
                    	item.setLikeCount(XmlTextReader.readText(parser, name));
					}
                    else if ("duration".equalsIgnoreCase(name)) {
                    	item.mDuration = XmlTextReader.readText(parser, name);
					}
                    else if ("isuncheck".equalsIgnoreCase(name)) {
                    	item.mIsUnCheck = XmlTextReader.readText(parser, name);
					}
                    else if ("commentcount".equalsIgnoreCase(name)) {
                    	item.mCommentCount = XmlTextReader.readText(parser, name);
					}
                    else if ("listencount".equalsIgnoreCase(name)) {
                    	item.mPlayCount = XmlTextReader.readText(parser, name);
					}
                    else if ("aword".equalsIgnoreCase(name)) {
                    	item.mRingResDesc = XmlTextReader.readText(parser, name);
					}
                    else if ("icon".equalsIgnoreCase(name)){
                    	item.mIcon = XmlTextReader.readText(parser, name);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parentTag.equalsIgnoreCase(name)) {
                        return item;
                    }
                // An END_TAG with another name falls through to here.
                default:
                    break;
                }
                event = parser.next();
            }
            return item;
        }
        
        public boolean isUnCheck() {
        	// Only the exact string "1" counts; null or any other value gives false.
        	return "1".equals(mIsUnCheck);
        }
        
        /**
         * 判断是否是酷铃资源：铃声类型为空或为"1"
         */
        public boolean isCoolRingRes() {
            return TextLayoutUtils.isBlank(mRingType) ||
                    "1".equals(mRingType);
        }
        
        public boolean isCanSetColorRing() {
        	// True for a blank ring type or any value except "3", without looking at mOperator;
        	// "2" is true here, while isCanSetColorRing(int) also checks an operator flag.
        	return TextLayoutUtils.isBlank(mRingType) || !"3".equals(mRingType);
        }
        
        public boolean isCanSetColorRing(int type) {
            // Blank or "1" gives true and "3" gives false. "2" gives true only when mOperator has
            // exactly three parts and its slot for type is "1", or type is outside 1 to 3. Any
            // other ring type gives false. Example: ring type "2", operator "0|1|0", type 2 reads
            // temp[1] = "1" and returns true; type 1 returns false.
            boolean result = false;
            
            if (TextLayoutUtils.isBlank(mRingType)) {
                result = true;
            } else if ("1".equals(mRingType)){
                result = true;
            } else if (!"3".equalsIgnoreCase(mRingType)) {
                if ("2".equals(mRingType)) {
                    if (mOperator != null) {
                        // String.split drops trailing empty parts, so "1|0|" gives two parts and
                        // fails the length check.
                        String[] temp = mOperator.split("\\|");
                        if (temp != null && temp.length == 3) {
                            if (type > 0 && type <= 3) {
                                result = "1".equals(temp[type - 1]);
                            } else {
                                result = true;
                            }
                        } else {
                            //不合法的值
                        }
                    }
                }
            }
            
            return result;
        }
        
        public boolean hasCRInfoAtOperator(int type) {
            // The same operator-slot test as isCanSetColorRing(int), but regardless of mRingType;
            // a null mOperator or one without three parts gives false.
            boolean result = false;
            if (mOperator != null) {
                String[] temp = mOperator.split("\\|");
                if (temp != null && temp.length == 3) {
                    if (type > 0 && type <= 3) {
                        result = "1".equals(temp[type - 1]);
                    } else {
                        result = true;
                    }
                } else {
                    //不合法的值
                }
            }
            return result;
        }
        
        public String getOperatorInfo(int type) {
            // Returns the fixed label for the operator type whose slot is "1", or null; a type
            // outside 1 to 3 with a valid three-part mOperator returns the first label without
            // checking any slot.
            String result = null;
            if (mOperator != null) {
                String[] temp = mOperator.split("\\|");
                if (temp != null && temp.length == 3) {
                    if (type > 0 && type <= 3) {
                        if ("1".equals(temp[type - 1])) {
                            if (type == 1) {
                                result = "中国移动";
                            } else if (type == 2) {
                                result = "中国联通";
                            } else if (type == 3) {
                                result = "中国电信";
                            }
                        }
                    } else {
                        result = "中国移动";
                    }
                } else {
                    //不合法的值
                }
            }
            return result;
        }
        
        /**
         * 获取指定运营商的有效期，
         * 运营商序号不在1到3之间时取第一个值
         */
        public String getDeadLine(int type) {
            String result = null;
            if (mDeadLine != null) {
                // For a type from 1 to 3 the slot is returned only when hasCRInfoAtOperator(type)
                // holds. Example: deadline "a|b|c" with operator "0|1|0" gives "b" for type 2 and
                // null for type 1.
                String[] deadLines = TextLayoutUtils.split(mDeadLine, "|");
                if (deadLines != null && deadLines.length == 3) {
                    if (type > 0 && type <= 3) {
                        if (hasCRInfoAtOperator(type)) {
                            result = deadLines[type - 1];
                        }
                    } else {
                        result = deadLines[0];
                    }
                }
            }
            return result;
        }
        
        /**
         * 获取指定运营商的费用，
         * 运营商序号不在1到3之间时取第一个值
         */
        public String getFee(int type) {
            String result = null;
            if (mFee != null) {
                // Example: fee "2|0|3" with operator "1|1|0" gives "2" for type 1, null for type 3
                // because slot 3 is "0", and "2" for type 0.
                String[] fees = TextLayoutUtils.split(mFee, "|");
                if (fees != null && fees.length == 3) {
                    if (type > 0 && type <= 3) {
                        if (hasCRInfoAtOperator(type)) {
                            result = fees[type - 1];
                        }
                    } else {
                        result = fees[0];
                    }
                }
            }
            return result;
        }
        
        /**
         * 判断普通彩铃
         */
        public boolean isNormalCR() {
            // Exactly "2"; a blank ring type is false here although isCoolRingRes treats it as
            // true.
            return "2".equals(mRingType);
        }
        
        public void setLikeCount(String likeCount) {
            try {
                // A null or non-numeric string throws inside the try and leaves the count at 0.
                mLikeCount = Integer.parseInt(likeCount);
            } catch (Exception e) {
                mLikeCount = 0;
            }
        }
        
        public int getLikeCount() {
            return mLikeCount;
        }
        
        public void addLikeCount(int value) {
            // Clamped at zero, so a count of 1 plus -3 gives 0, not -2.
            mLikeCount += value;
            if (mLikeCount < 0) {
                mLikeCount = 0;
            }
        }
        
        public boolean isLike() {
            return mIsLike;
        }
        
        /**
         * Neither parser sets this flag, so it stays false until a caller changes it.
         */
        public void setLike(boolean isLike) {
            mIsLike = isLike;
        }

		public boolean isPhoneRing() {
			// Exact match against the type constants, while the SuitItem getters use
			// equalsIgnoreCase; for these digit strings the result is the same.
			return TYPE_PHONERING.equals(mType);
		}
		
		public boolean isColorring(){
			return TYPE_COLORRING.equals(mType);
		}
		
		public boolean isAlarm(){
			return TYPE_ALARM.equals(mType);
		}
		
		public boolean isSms(){
			return TYPE_SMS.equals(mType);
		}
		
		public boolean isNewIcon(){
			// Only "1" and "2" are tested, so any other mIcon value makes both this and isHotIcon
			// false.
			return "1".equals(mIcon);
		}
		
		public boolean isHotIcon(){
			return "2".equals(mIcon);
		}
    }
}
