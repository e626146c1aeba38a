/*
 * Holds one side of a stat row: a display name, a value kept as text, a numeric id and a header
 * drawable.
 */
package au.com.fenlelix.matchcentre.superrugby.model.stats;

import android.graphics.drawable.Drawable;

public class StatTeamVO 
{
	// INSTANCE VARIABLES
	private String 		mName;
	private String 		mValue;
	private int			mId;
	private Drawable	mListHeaderDrawable;
	
	// GETTERS
	public String getName() 
	{ 
		return mName; 
	}
	
	/**
	 * The numeric id is returned as text; an id never set gives 0, which reads as "0".
	 */
	public String getId() 
	{ 
		return Integer.toString(mId); 
	}
	
	public String getValue()
	{ 
		return mValue; 
	}
	
	public Drawable getListHeaderDrawable()
	{ 
		return mListHeaderDrawable; 
	}
	
	// SETTERS
	public void setName(final String val) 
	{ 
		mName = val; 
	}

	public void setId(final int val) 
	{ 
		mId = val; 
	}
	
	public void setValue(final String val) 
	{ 
		mValue = val; 
	}
	
	public void setListHeaderDrawable(final Drawable val) 
	{ 
		mListHeaderDrawable = val; 
	}
}
