/*
 * Holds the category items from a category query and the raw response XML, with status, paging and
 * cache fields coming from HasCacheResult. Items are added one by one by QueryCategoryXmlParser,
 * or built by the static CategoryItem.parse from a pull parser. Two items are the same when their
 * ids match. isTheSame compares this list with another result's list by position and can allow the
 * other list one extra item, which it removes for the comparison and puts back afterwards. The
 * list is handed out and taken in by reference, so callers share it.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryResult extends HasCacheResult implements Serializable{

	private static final long serialVersionUID = 6159741688247796733L;

	/**
	 * getCategoryList and setCategoryList share this list object directly; only
	 * getCategoryCopyList returns a separate shallow copy.
	 */
	private List<CategoryItem> mCategoryList = new ArrayList<CategoryItem>();

	private String mXml;

	public static class CategoryItem implements Serializable{
		private static final long serialVersionUID = -9105707509652033015L;

		public String mId;

		public String mTitle;

		public String mPicUrl;

		public String mType;

		public String mDesc;

		public String getPicUrl() {
			return this.mPicUrl;
		}

		public boolean isSupportItem() {
			// Only the type string "0" counts as supported; a null or any other type does not.
			return "0".equals(mType);
		}

		public String getId() {
			return mId;
		}

		public boolean isTheSame(CategoryItem item){
			// Compares by id alone; a null id never matches, and item must be non-null.
			return mId!=null&&mId.equals(item.getId());
		}

		public String getDesc() {
			return mDesc;
		}

		public CategoryItem() {

		}

		public CategoryItem(CategoryItem item) {
			mId = item.mId;
			mTitle = item.mTitle;
			mPicUrl = item.mPicUrl;
			mType = item.mType;
			mDesc = item.mDesc;
		}

		/**
		 * Reads child tags starting at the parser's current event until the END_TAG named tagName
		 * (case-insensitive) or the document end. Unknown child tags are skipped, so the caller
		 * should position the parser at the item's start tag.
		 */
		public static final CategoryItem parse(XmlPullParser parser,
				String tagName) throws IOException, XmlPullParserException {
			CategoryItem theItem = new CategoryItem();
			// skip until END_DOCUMENT
			int eventType = parser.getEventType();
			String tag;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// get TAG name
				tag = parser.getName();
				// Text and other events without a name return null here and are passed over.
				if (tag != null) {
					// process START_TAG event
					if (eventType == XmlPullParser.START_TAG) {

						if ("id".equalsIgnoreCase(tag)) {
							theItem.mId = XmlTextReader.readText(parser, tag);
						} else if ("title".equalsIgnoreCase(tag)) {
							theItem.mTitle = XmlTextReader.readText(parser,
									tag);
						} else if ("picurl".equalsIgnoreCase(tag)) {
							theItem.mPicUrl = XmlTextReader.readText(parser,
									tag);
						} else if ("type".equalsIgnoreCase(tag)) {
							theItem.mType = XmlTextReader.readText(parser, tag);
						} else if ("desc".equalsIgnoreCase(tag)) {
							theItem.mDesc = XmlTextReader.readText(parser, tag);
						}

					}
					// process END_TAG event
					else if (eventType == XmlPullParser.END_TAG) {
						if (tagName.equalsIgnoreCase(tag)) {
							break;
						}
					}
				}

				eventType = parser.next();
			}

			return theItem;
		}

	}

	public QueryCategoryResult() {
	}

	/**
	 * Returns true when result holds the same ids as this list in the same order. With
	 * otherFirstItem, result must have exactly one more item; the first one matching
	 * otherFirstItem is taken out, the rest are compared, and it is reinserted at its old index on
	 * either outcome. Example: this [A,B], result [X,A,B], otherFirstItem X removes index 0,
	 * compares [A,B] to [A,B], reinserts X and returns true.
	 */
	public boolean isTheSame(CategoryItem otherFirstItem,QueryCategoryResult result) {
		if(result==null){
			return false;
		}
		CategoryItem firstItem = null;
		int index = -1;
			int size = this.mCategoryList.size();
			if(otherFirstItem != null ){
				// The extra item is required: result with the same size as this list fails here.
				if(size + 1 != result.getCategorySize()){
					return false;
				}
				List<CategoryItem> list = result.getCategoryList();
				int fixedSize = size + 1;
					for(int i = 0 ; i < fixedSize ; i++){
						if(otherFirstItem.isTheSame(list.get(i))){
							index = i;
							firstItem = list.get(i);
							list.remove(i);
							break;
						}
					}
					// No item in result matched otherFirstItem, so nothing was removed and the
					// lists are not the same.
					if(index < 0){
						return false;
					}
		}else{
			if(size != result.getCategorySize()){
				return false;
			}
			size = this.mCategoryList.size();
		}
		List<CategoryItem> list = result.getCategoryList();
		for(int i = 0 ; i < size ; i++){
			if(!mCategoryList.get(i).isTheSame(list.get(i))){
				// The removed item goes back before returning false, so result's list keeps its
				// original contents.
				if(index >= 0 && firstItem != null){
					list.add(index, firstItem);
				}
				return false;
			}
		}
		if(index >= 0 && firstItem != null){
			list.add(index, firstItem);
		}
		return true;
	}
	
	public void addItem(CategoryItem item) {
		mCategoryList.add(item);
	}

	public void addCategoryList(List<CategoryItem> categoryList) {
		mCategoryList.addAll(categoryList);
	}
	
	public void setCategoryList(List<CategoryItem> categoryList) {
		mCategoryList = categoryList;
	}

	public List<CategoryItem> getCategoryList() {
		return mCategoryList;
	}
	
	public List<CategoryItem> getCategoryCopyList() {
		return new ArrayList<QueryCategoryResult.CategoryItem>(mCategoryList);
	}

	public CategoryItem getItem(int index) {
		// An out-of-range index gives null instead of throwing.
		if (index >= 0 && index < mCategoryList.size()) {
			return mCategoryList.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Removes the first item whose id equals id; a blank id or no match returns null.
	 */
	public CategoryItem removeItem(String id){
		if(TextLayoutUtils.isBlank(id)){
			return null;
		}else{
			int length = mCategoryList.size();
			for(int i = 0 ; i < length ; i++){
				if(id.equals(mCategoryList.get(i).mId)){
					return mCategoryList.remove(i);
				}
			}
			return null;
		}
	}
	
	public CategoryItem removeItem(int index){
		CategoryItem item = null;
		try {
			// Any exception from remove, such as an out-of-range index, is swallowed and null is
			// returned.
			item = this.mCategoryList.remove(index);
		} catch (Exception e) {
		}
		return item;
	}
	public int getCategorySize() {
		return mCategoryList.size();
	}
	
	public void setXml(String xml){
		mXml = xml;
	}
	
	public String toXml(){
		return mXml;
	}

	public boolean isEmpty(){
		return mCategoryList.isEmpty();
	}
}
