/*
 * Holds one image of a news story, with every field kept as the raw string from the feed,
 * including width and height.
 */
package au.com.fenlelix.matchcentre.superrugby.model.news;

public class NewsStoryImageVO {
		
	private String mId;
	private String mUrl;
	private String mType;
	private String mWidth;
	private String mHeight;
	private String mCaption;
	private String mName;
	/**
	 * NewsStoryVO compares this to thumbnailimage and primary when picking images, so it must be
	 * non-null for each image in a story being searched.
	 */
	private String mRelateType;
	
	public String getID() {
		return mId;
	}
	
	public String getURL() {
		return mUrl;
	}
	
	public String getType() {
		return mType;
	}
	
	public String getWidth() {
		return mWidth;
	}
	
	public String getHeight() {
		return mHeight;
	}
	
	public String getCaption() {
		return mCaption;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getRelateType() {
		return mRelateType;
	}
	
	public void setID(String val) {
		mId=val;
	}
	
	public void setURL(String val) {
		mUrl=val;
	}
	
	public void setType(String val) {
		mType=val;
	}
	
	public void setWidth(String val) {
		mWidth=val;
	}
	
	public void setHeight(String val) {
		mHeight=val;
	}
	
	public void setCaption(String val) {
		mCaption=val;
	}
	
	public void setName(String val) {
		mName=val;
	}
	
	public void setRelateType(String val) {
		mRelateType=val;
	}
}
