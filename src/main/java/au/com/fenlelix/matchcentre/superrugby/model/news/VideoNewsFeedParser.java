/*
 * SAX handler that builds VideoNewsVO objects from an XML video feed, keeping only videos ranked
 * under two chosen categories. startElement tracks category state: inside a matching category, the
 * ids of video elements under video_ranking are collected first. A later video element whose id is
 * in that list and whose uid equals its id opens a new object. Child elements fill that object,
 * and the closing video tag appends it to the result. Text is buffered from each start tag to the
 * next end tag.
 */
package au.com.fenlelix.matchcentre.superrugby.model.news;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VideoNewsFeedParser extends DefaultHandler
{	
	/**
	 * Text of the element most recently opened; reset at every start tag.
	 */
	StringBuffer mBuff = null;
	boolean mBuffering = false;
	
	private ArrayList<VideoNewsVO> mVideos = new ArrayList<VideoNewsVO>();
	/**
	 * Ids gathered from video_ranking lists; startDocument resets only the video list, so these
	 * ids carry over if the handler parses another document.
	 */
	private ArrayList<String> mCategoryVideosIds = new ArrayList<String>();
	
	/**
	 * Video being filled; null outside an accepted video element, which turns the child-element
	 * branches into no-ops.
	 */
	private VideoNewsVO mCurrentVideo;
	private boolean mInSRCat = false;
	private boolean mRecordingVideoIds = false;
	
	public ArrayList<VideoNewsVO> getVideos()
	{
		return mVideos;
	}
	
	@Override
	public void startDocument() throws SAXException 
	{ 
		mVideos = new ArrayList<VideoNewsVO>();
	}
	
	@Override
	public void endDocument() throws SAXException 
	{
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if(localName.equals("category"))
		{
			// check if category is SR rugby
			String adTagArea = atts.getValue("adtag_area");
			// Either fwSubId value enters an accepted category. Otherwise, an adtag_area with
			// fewer than three dot-separated parts, such as a.b, leaves it, while a deeper one
			// such as a.b.c keeps the current state, so nested subcategories stay accepted.
			if(atts.getValue("fwSubId").equals("1111112039622") || atts.getValue("fwSubId").equals("1225914702813"))
			{
				mInSRCat = true;
				mRecordingVideoIds = false;
			}
			else if(adTagArea.split("\\.").length<3)	// For other top-level categories set to false
			{
				mInSRCat = false;
				mRecordingVideoIds = false;
			}
		}
		else if(localName.equals("video_ranking") && mInSRCat)
		{
			mRecordingVideoIds = true;
		}
		else if(localName.equals("video") && mRecordingVideoIds)
		{
			// Record video IDs in Super Rugby category
			mCategoryVideosIds.add(atts.getValue("id"));
		}
		// Start of the videos list ends ID recording
		else if(localName.equals("videos"))
		{
			mRecordingVideoIds = false;
		}
		else if(localName.equals("video") && !mRecordingVideoIds)
		{
			// If in Super Rugby category store video
			String videoId = atts.getValue("id");
			String uid = atts.getValue("uid");
			
			// The id must appear in the collected ranking list, and uid must equal id, before any
			// fields are recorded.
			if(videoIdInCat(videoId)!=-1)
			{
				if(uid!=null && uid.equals(videoId))
				{
					mCurrentVideo = new VideoNewsVO();
				}
			}
		}
		else if(localName.equals("variant") && mCurrentVideo!=null)
		{
			if(atts.getValue("name").equals("mob"))
				mCurrentVideo.setPath(atts.getValue("url"));
		}
		else if(localName.equals("image_variant") && mCurrentVideo!=null)
		{
			if(atts.getValue("variantName").equals("thumbnail"))
				mCurrentVideo.setThumbPath(atts.getValue("url"));
			else if(atts.getValue("variantName").equals("large"))
				mCurrentVideo.setImagePath(atts.getValue("url"));
		}
		// Just buffer current string
		mBuff = new StringBuffer("");
		// A parent's text is dropped once a child element starts, so only leaf elements yield
		// content.
		mBuffering = true;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Append characters to buffer
		if(mBuffering)
			mBuff.append(ch, start, length);
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		// Parse current buffer
		String content = "";
		
		// Content is taken only once per buffer, so the end tag of an element that had children
		// sees an empty string.
		if(mBuffering)
		{
			mBuffering = false;
			content = mBuff.toString();
		}
		
		if(localName.equals("video") && !mRecordingVideoIds && mCurrentVideo!=null)
		{
			mVideos.add(mCurrentVideo);
			mCurrentVideo = null;
		}
		else if(localName.equals("title") && mCurrentVideo!=null)
		{
			mCurrentVideo.setTitle(content);
		}
		else if(localName.equals("longTitle") && mCurrentVideo!=null)
		{
			mCurrentVideo.setLongTitle(content);
		}
		else if(localName.equals("abstractText") && mCurrentVideo!=null)
		{
			mCurrentVideo.setAbstractText(content);
		}
		else if(localName.equals("duration") && mCurrentVideo!=null)
		{
			// A non-numeric duration throws NumberFormatException out of the handler.
			mCurrentVideo.setDuration(Integer.parseInt(content));
		}
		else if(localName.equals("firstPublished") && mCurrentVideo!=null)
		{
			// Dates that fail to parse are set to new Date() instead
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			// Unlike the JSON feed's format, this one expects milliseconds before the zone.
			Date firstPubDate;
			try
			{
				firstPubDate = format.parse(content);
			}
			catch(ParseException pe)
			{
				firstPubDate = new Date();	
			}
			
			mCurrentVideo.setFirstPublished(firstPubDate);
		}
		else if(localName.equals("lastPublished") && mCurrentVideo!=null)
		{
			// Dates that fail to parse are set to new Date() instead
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			Date lastPubDate;
			try
			{
				lastPubDate = format.parse(content);
			}
			catch(ParseException pe)
			{
				lastPubDate = new Date();	
			}
			
			mCurrentVideo.setLastPublished(lastPubDate);
		}
		else if(localName.equals("live") && mCurrentVideo!=null)
		{
			mCurrentVideo.setLive((content.equals("true")));
		}
		else if(localName.equals("video_ranking") && mRecordingVideoIds)
		{
			mRecordingVideoIds = false;
		}
	}
	
	// Check if video ID present in SR video_ranking list
	private int videoIdInCat(String videoId)
	{
		// Linear scan that returns the index of the first matching id, or -1 when the id is
		// absent.
		int numVidIds = mCategoryVideosIds.size();
		
		for(int i=0; i<numVidIds; i++)
		{
			if(videoId.equals(mCategoryVideosIds.get(i)))
			{
				return i;
			}
		}
		
		return -1;
	}
}
