/*
 * A SAX handler that builds NewsStoryVO objects, each with its NewsStoryImageVO array, and tracks
 * the latest last_updated time across all stories. startElement opens a story or image and begins
 * capturing text, and characters appends to that buffer. endElement copies the captured text into
 * the current story or image by localName, and when a story ends it attaches the story's images
 * and adds the story to the list.
 */
package au.com.fenlelix.matchcentre.superrugby.model.news;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsFeedParser extends DefaultHandler {
    
	/**
	 * Text captured since the most recent start tag, shared by every element.
	 */
	StringBuffer mBuff=null;
	boolean mBuffering=false;
	private ArrayList<NewsStoryVO> mStories = new ArrayList<NewsStoryVO>();
	private NewsStoryVO mCurrentStory;
	private NewsStoryImageVO mCurrentImage;
	private ArrayList<NewsStoryImageVO> mImageList;
	private Date mLastUpdated;
	
	public ArrayList<NewsStoryVO> getStories() {
		return mStories;
	}

	public Date getLastUpdated() {
		return mLastUpdated;
	}
	
	@Override
	public void startDocument() throws SAXException {}

	@Override
	public void endDocument() throws SAXException {}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {				
		if (localName.equals("story")) {			
			mCurrentStory=new NewsStoryVO();
			mImageList=new ArrayList<NewsStoryImageVO>();
			// Cleared so that last_updated counts as the story's until the first image opens; from
			// then until the next story, mCurrentImage stays set.
			mCurrentImage=null;
		} else if (localName.equals("image")) {
			mCurrentImage=new NewsStoryImageVO();
		} else if (localName.equals("data")) {
			// Assumes an image element has opened within this story, since mCurrentImage is null
			// right after a story starts.
			String relType=atts.getValue("relate_type");
			mCurrentImage.setRelateType(relType);
			String type=atts.getValue("type");
			mCurrentImage.setType(type);
			String url=atts.getValue("url");
			mCurrentImage.setURL(url);
			String width=atts.getValue("width");
			mCurrentImage.setWidth(width);
			String height=atts.getValue("height");
			mCurrentImage.setHeight(height);
		}
		
		mBuff=new StringBuffer("");
		mBuffering=true;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (mBuffering) {
			// SAX may deliver one text node in several calls, so the chunks are appended.
			mBuff.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		String content="";
		
		// The first end tag after a start tag switches buffering off, so only leaf elements get
		// text. For <story><headline>Hi</headline></story>, headline gets Hi and story gets an
		// empty string.
		if (mBuffering) {
			mBuffering=false;
			content=mBuff.toString();
		}
		
		if (localName.equals("story_link")) {
			mCurrentStory.setStoryLink(content);
		} else if (localName.equals("last_updated")&& mCurrentImage==null) {
			// Only a last_updated element outside of an image belongs to the story.
			mCurrentStory.setLastUpdatedStr(content);
			// Parsed in the device's default time zone; a story's time replaces mLastUpdated only
			// if it is later.
			SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm");
			try {
				Date lastUpdated=sdf.parse(content);
				if (mLastUpdated==null || mLastUpdated.getTime()<lastUpdated.getTime()) {
					mLastUpdated=lastUpdated;
				}
			} catch (ParseException e) {
				// An unparsable time falls back to now only when nothing is set yet; a later valid
				// time then replaces it only if it is later than that moment.
				if (mLastUpdated==null) {
					mLastUpdated=new Date();
				}
			}
			
		} else if (localName.equals("publication_time")) {
			mCurrentStory.setPublishedStr(content);
		} else if (localName.equals("strap")) {
			mCurrentStory.setStrap(content);
		} else if (localName.equals("stand_first")) {
			mCurrentStory.setStandFirst(content);
		} else if (localName.equals("introduction")) {
			mCurrentStory.setIntro(content);
		} else if (localName.equals("display_time")) {
			mCurrentStory.setDisplayTimeStr(content);
		} else if (localName.equals("story_id")) {
			mCurrentStory.setStoryID(content);
		} else if (localName.equals("source")) {
			mCurrentStory.setSource(content);
		} else if (localName.equals("byline")) {
			mCurrentStory.setByline(content);
		} else if (localName.equals("headline")) {
			mCurrentStory.setHeadline(content);
		} else if (localName.equals("body_text")) {
			mCurrentStory.setBody(content);	
		} else if (localName.equals("image_id")) {
			mCurrentImage.setID(content);
		} else if (localName.equals("name")) {
			mCurrentImage.setName(content);
		} else if (localName.equals("image")) {
			mImageList.add(mCurrentImage);
		} else if (localName.equals("caption")) {
			mCurrentImage.setCaption(content);	
		} else if (localName.equals("story")) {	
			// Sized from the list, so a story with no images gets an empty array rather than null.
			NewsStoryImageVO[] images = mImageList.toArray(new NewsStoryImageVO[mImageList.size()]);
			mCurrentStory.setImages(images);
			mStories.add(mCurrentStory);
		}   
	}
}
